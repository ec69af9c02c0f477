package framework;

/**
 * A reference to a property that a tree shows as a node of its own, with children, rather than as
 * a plain value (for example a branch or case of a tool).
 */
public interface PropertyNodeReference extends ElementReference
{
}
