/*
 * Marker interface that places secondary coded exceptions under the shared error kind.
 */
package pack9;

public interface SecondaryErrorKind extends ErrorKind {
}
