/*
 * Package-private checked exception carrying a message and, optionally, the exception that caused
 * it.
 */
package com.AllaLor.ctsTools.net;

class FtpException extends Exception
{
    public FtpException(final String str) {
        super(str);
    }
    
    public FtpException(final String str, final Exception ex) {
        super(str, ex);
    }
}
