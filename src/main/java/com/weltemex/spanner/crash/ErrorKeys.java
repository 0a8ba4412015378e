package com.weltemex.spanner.crash;

/**
 * Key names for passing crash details: file path, message and stack trace.
 */
public interface ErrorKeys {

    /**
     * Error file path
     */
    String FILE_PATH = "spanner.filePath";

    /**
     * Error message
     */
    String MESSAGE = "spanner.message";

    /**
     * Error stacktrace
     */
    String STACKTRACE = "spanner.stacktrace";
}
