/*
 * Checked exception signalling that a service request got no usable answer from a server.
 */
package org.privorio.gamingcheats;

@SuppressWarnings("serial")
class ServerException extends Exception
{
    public ServerException(String message)
    {
        super(message);
    }
}
