/*
 * Abstracts the source of a long timestamp so that any clock implementation can supply it.
 */
package core.clock;

public interface TimestampSource {
    long timestamp();
}
