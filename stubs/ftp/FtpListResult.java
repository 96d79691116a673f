// Stand-in: small replacement of the FTP client library that FTP.java uses (not served by any registry).
package ftp;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Contenido de un directorio remoto, recorrido entrada a entrada con next().
 * getType() da 2 para un fichero normal y 0 para cualquier otra entrada.
 */
public class FtpListResult
{
	private FTPFile[] entradas = new FTPFile[0];
	private int posicion = -1;

	FtpListResult(FTPFile[] entradas)
	{
		this.entradas = entradas;
	}

	public boolean next()
	{
		posicion++;
		return posicion < entradas.length;
	}

	public int getType()
	{
		return entradas[posicion].isFile() ? 2 : 0;
	}

	public String getName()
	{
		return entradas[posicion].getName();
	}

	public long getSize()
	{
		return entradas[posicion].getSize();
	}
}
