package common;

/**
 * A named integer constant of a typesafe enumeration, such as an editor's view mode. Two
 * constants are equal when their values are.
 */
public class Enumeration {

    private final int value_;
    private final String name_;

    public Enumeration(int value, String name)
    {
        value_ = value;
        name_ = name;
    }

    public int getValue()
    {
        return value_;
    }

    public boolean equals(Object other)
    {
        return (other instanceof Enumeration) && ((Enumeration) other).value_ == value_;
    }

    /**
     * Equal constants share a value, so the value as hash code stays consistent with equals.
     */
    public int hashCode()
    {
        return value_;
    }

    /**
     * The name only serves display; it takes no part in equality.
     */
    public String toString()
    {
        return name_;
    }
}
