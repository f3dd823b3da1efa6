/*
 * A Runnable base that carries one argument, set before it runs.
 */
package se.synenia.media.reader.utils;

/** A Runnable that is handed an argument before it runs. */
public abstract class ParametrizedRunnable<T> implements Runnable {

    private T args = null;
    /**
     * Tells a stored null apart from no argument set yet.
     */
    private boolean hasArgs = false;

    public void setArgs(T args) {
        this.args = args;
        hasArgs = true;
    }

    public boolean hasArgs() {
        return hasArgs;
    }

    public T getArgs() {
        return args;
    }
}
