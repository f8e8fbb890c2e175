/*
 * Declares a single callback, closeBook, which receives one int argument.
 */
package org.geometerplus.android.fbreader.listener;

public interface BookListener
{
    public void closeBook(int ret);
}
