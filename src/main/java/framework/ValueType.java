package framework;

/**
 * The type of a property's value. Types are compared with equals.
 */
public interface ValueType
{
}
