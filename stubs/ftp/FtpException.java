// Stand-in: small replacement of the FTP client library that FTP.java uses (not served by any registry).
package ftp;

/**
 * Error del servidor FTP: lleva la respuesta no positiva que dio el servidor.
 */
public class FtpException extends Exception
{
	public FtpException(String respuesta)
	{
		super(respuesta);
	}
}
