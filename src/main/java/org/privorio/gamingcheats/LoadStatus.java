/*
 * Outcome of a background load. Any value other than OK is passed on to be shown as an error.
 */
package org.privorio.gamingcheats;

public enum LoadStatus
{
    OK,
    UNKNOWN_ERROR,
    UNKNOWN_SERVER_ERROR,
    SERVER_DOWN
}
