// Stand-in: small replacement of the FTP client library that FTP.java uses (not served by any registry).
package ftp;

/**
 * Recibe el avance de una transferencia: los bytes leídos o escritos en cada bloque.
 */
public interface FtpObserver
{
	public void byteRead(int bytes);
	public void byteWrite(int bytes);
}
