package pack9;

/**
 * A marker interface for the program's exceptions.
 */
public interface ErrorKind {
}
