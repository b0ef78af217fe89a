package com.vaadin.component;

/**
 * A simple tool library for Vaadin Framework to Directly read/write the text
 * from/to clipboard.
 */
public interface VaadinClipboard {

    /**
     * A listener for text writing task
     *
     */
    @FunctionalInterface
    public interface CopyCompleteListener {
        /**
         * Receives true only when the browser reports the write as done; a fail reply, or an error
         * while reading the reply, gives false.
         */
        public void onComplete(boolean success);
    }

    /**
     * A listener for text reading task
     *
     */
    @FunctionalInterface
    public interface ReadCompleteListener {
        /**
         * readData is the clipboard text when success is true, and always null when success is
         * false.
         */
        public void onComplete(boolean success, String readData);
    }

    /**
     * Write text into clipboard async. {@link CopyCompleteListener} is supplied
     * to check write task result.
     *
     * @param word
     *            A text to be written into clipboard
     * @param listener
     *            listener to monitor writing task. Write task can be finished
     *            successfully or not. Listener will provide a boolean value to
     *            tell if it succeeds
     */
    public void copyToClipboard(String word, CopyCompleteListener listener);

    /**
     * Get text in clipboard async. {@link ReadCompleteListener} is supplied to
     * check read task result. Read task can be finished successfully or not.
     * Listener will provide a boolean value to tell if it succeeds. And it will
     * return a text as result, if failed, it will return null
     *
     * @param listener
     *            listener to monitor reading task
     */
    public void getFromClipboard(ReadCompleteListener listener);

    /**
     * Clean the clipboard. it will copy an empty text in fact, it's just a
     * convenient usage of
     * {@link #copyToClipboard(String, CopyCompleteListener)}
     *
     * @param listener
     *            listener to monitor writing task. Write task can be finished
     *            successfully or not. Listener will provide a boolean value to
     *            tell if it succeeds
     */
    public void cleanClipboard(CopyCompleteListener listener);

}
