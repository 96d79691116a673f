// Stand-in: small replacement of the FTP client library that FTP.java uses (not served by any registry).
// It hands every call on to Apache Commons Net's FTPClient.
package ftp;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Cliente FTP: puerto 21, tipo binario y modo pasivo. Una respuesta no positiva del servidor
 * se lanza como FtpException con esa respuesta.
 */
public class FtpBean
{
	private FTPClient cliente = new FTPClient();

	public void ftpConnect(String host, String user, String password) throws IOException, FtpException
	{
		cliente.connect(host, 21);
		comprobar(FTPReply.isPositiveCompletion(cliente.getReplyCode()));
		comprobar(cliente.login(user, password));
		comprobar(cliente.setFileType(FTP.BINARY_FILE_TYPE));
		cliente.enterLocalPassiveMode();
	}

	public void close() throws IOException
	{
		try {
			cliente.logout();
		} finally {
			cliente.disconnect();
		}
	}

	public void setDirectory(String directorio) throws IOException, FtpException
	{
		comprobar(cliente.changeWorkingDirectory(directorio));
	}

	public String getDirectory() throws IOException, FtpException
	{
		String directorio = cliente.printWorkingDirectory();
		comprobar(directorio != null);
		return directorio;
	}

	public void getBinaryFile(String remoto, String local, FtpObserver observer) throws IOException, FtpException
	{
		InputStream entrada = cliente.retrieveFileStream(remoto);
		comprobar(entrada != null);
		try (OutputStream salida = new FileOutputStream(local)) {
			byte[] bloque = new byte[8192];
			int leidos;
			while ((leidos = entrada.read(bloque)) != -1) {
				salida.write(bloque, 0, leidos);
				if (observer != null) observer.byteRead(leidos);
			}
		} finally {
			entrada.close();
		}
		comprobar(cliente.completePendingCommand());
	}

	public void putBinaryFile(String remoto, byte[] contenido, long restart) throws IOException, FtpException
	{
		cliente.setRestartOffset(restart);
		comprobar(cliente.storeFile(remoto, new ByteArrayInputStream(contenido)));
	}

	public FtpListResult getDirectoryContent() throws IOException, FtpException
	{
		FtpListResult contenido = new FtpListResult(cliente.listFiles());
		comprobar(FTPReply.isPositiveCompletion(cliente.getReplyCode()));
		return contenido;
	}

	public void fileRename(String origen, String destino) throws IOException, FtpException
	{
		comprobar(cliente.rename(origen, destino));
	}

	private void comprobar(boolean correcto) throws FtpException
	{
		if (!correcto) throw new FtpException(cliente.getReplyString());
	}
}
