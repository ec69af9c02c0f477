package common;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import vdcomm.WTPatternSortModel;

/**
 * A text field for a pattern's label (or its custom info) with a drop-down of the values the
 * patterns of the database already have, so one can be picked instead of typed. When the user
 * commits a value (Enter, leaving the field, or picking one) the property "processValueChange"
 * is fired.
 */
public class PatternSortModelDropdown extends JPanel {

    private final boolean labels_;
    private final JTextField textField_ = new JTextField();
    private final JButton dropButton_ = new JButton("\u25BE");
    private WTPatternSortModel[] models_ = new WTPatternSortModel[0];

    /**
     * @param labels true to offer the patterns' labels, false their custom info
     */
    public PatternSortModelDropdown(boolean labels)
    {
        super(new BorderLayout());
        labels_ = labels;
        dropButton_.setMargin(new Insets(0, 2, 0, 2));
        // Clicking a focusable button would take focus from the text field for good and commit its
        // text before the menu even opens.
        dropButton_.setFocusable(false);
        add(textField_, BorderLayout.CENTER);
        add(dropButton_, BorderLayout.EAST);
        textField_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                fireValueChange();
            }
        });
        textField_.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e)
            {
                // A temporary loss, such as to a popup menu or another window, keeps the edit
                // open. Enter followed by leaving the field fires twice with the same text.
                if (!e.isTemporary())
                    fireValueChange();
            }
        });
        dropButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                showValues();
            }
        });
    }

    public JTextField getTextField()
    {
        return textField_;
    }

    /** The patterns whose values are offered; null offers none. */
    public void setModels(WTPatternSortModel[] models)
    {
        // Null becomes an empty array, so showValues never needs a null check.
        models_ = (models != null) ? models : new WTPatternSortModel[0];
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        textField_.setEnabled(enabled);
        dropButton_.setEnabled(enabled);
    }

    /**
     * Swing can call setFont from the JPanel constructor, before textField_ is assigned, hence the
     * null test.
     */
    public void setFont(java.awt.Font font)
    {
        super.setFont(font);
        if (textField_ != null)
            textField_.setFont(font);
    }

    private void showValues()
    {
        // Sorts and drops duplicates; labels "b", "a", "b" give a menu of "a", "b". Null and empty
        // values are left out.
        TreeSet<String> values = new TreeSet<String>();
        for (WTPatternSortModel model : models_)
        {
            String value = labels_ ? model.getLabel() : model.getCustomInfo();
            if (value != null && !value.isEmpty())
                values.add(value);
        }
        JPopupMenu menu = new JPopupMenu();
        for (final String value : values)
        {
            JMenuItem item = new JMenuItem(value);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    textField_.setText(value);
                    fireValueChange();
                }
            });
            menu.add(item);
        }
        // With no values, no menu is shown.
        if (menu.getComponentCount() > 0)
            menu.show(this, 0, getHeight());
    }

    private void fireValueChange()
    {
        // The old value is always null, so every commit is fired, even when the text has not
        // changed.
        firePropertyChange("processValueChange", null, textField_.getText());
    }
}
