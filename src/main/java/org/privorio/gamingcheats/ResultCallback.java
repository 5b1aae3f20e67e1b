/*
 * Callback reporting through one boolean whether an operation succeeded.
 */
package org.privorio.gamingcheats;

public interface ResultCallback
{
    void onStateChanged(boolean success);
}
