package roieditor;

import java.awt.Color;

/**
 * The pass/fail states of the elements of a list-like ROI: an element whose state is true (or
 * that has none) shows while true states are visible, in the true state colour when colours follow
 * the states; one whose result is false shows in the fail colour.
 */
class States {

    boolean[] states_;
    boolean[] results_;
    Color trueColor_ = Color.green;
    Color falseColor_ = Color.red;
    Color failColor_ = Color.red;
    boolean trueVisible_ = true;
    boolean falseVisible_ = true;
    boolean colorBasedOnState_;

    boolean state(int i)
    {
        // An element with no state, from a null or short array, counts as true.
        return states_ == null || i >= states_.length || states_[i];
    }

    boolean visible(int i)
    {
        return state(i) ? trueVisible_ : falseVisible_;
    }

    Color color(int i, Color color)
    {
        // A false result overrides both the state colours and the given colour. A missing result
        // changes nothing.
        if (results_ != null && i < results_.length && !results_[i])
            return failColor_;
        return colorBasedOnState_ ? (state(i) ? trueColor_ : falseColor_) : color;
    }
}
