package pka.util.error;

/**
 * Thrown when an item is taken from an empty collection.
 */
public class UnderflowException extends RuntimeException
{
}
