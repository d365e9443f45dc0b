/*
 * Marker interface that places primary coded exceptions under the shared error kind.
 */
package pack9;

public interface PrimaryErrorKind extends ErrorKind {
}
