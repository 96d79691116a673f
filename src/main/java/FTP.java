import ftp.FtpBean;
import ftp.FtpException;
import ftp.FtpListResult;
import ftp.FtpObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

public class FTP implements FtpObserver
{
	FtpBean ftp;
	private String host, user, password;

    String getNombreLog()
    {
        return this.getClass().getName();
    }

	// Constructor
	public FTP(String host, String user, String password)
	{
		this.host = host;
		this.user = user;
		this.password = password;
		ftp= new FtpBean();
	}
	// Open Connection
    public void openConnection() throws Exception
    {
        try {
            ftp.ftpConnect(host, user, password);
        } catch (Exception e) {
            throw new Exception("FTP: Error conexión: " + e.getMessage());
        }
    }

    // Close Connection
    public void closeConnection() throws Exception
    {
        try {
            ftp.close();
        } catch (Exception e) {
            throw new Exception("FTP: Error cerrando conexión: " + e.getMessage());
        }
    }
	// FTP operations
	public void changeDirectory(String directory) throws Exception
	{
		try{
			ftp.setDirectory(directory);
		}catch(Exception e){	
			throw new Exception("FTP: Error changeDirectory: " + e.getMessage());
		}
	}
	// get File from remote server
	public void getFile(String remoteFile, String localFile) throws Exception
	{
		try{
			ftp.getBinaryFile(remoteFile, localFile, null);
			// get remote file size
			long remFileSize = getRemoteFileSize(remoteFile);
			// get local file size
			long locFileSize = getFileSize(localFile);
			// The download is only accepted when the local length equals the size in the remote
			// listing.
			if (remFileSize != locFileSize) {   // is equal ?
				throw new Exception("10003 - Error get. Distinto tamaño en origen y destino");
			}
		}catch(Exception e){
			throw new Exception("FTP: Error descargando: " + e.getMessage());
		}
	}
	/**
	 * These are required by FtpObserver. Transfer progress is ignored.
	 */
	public void byteRead(int bytes) {};
	public void byteWrite(int bytes){};
	
	public void putFile(String remoteFile, String localFile) throws Exception
	{
		FileInputStream fstream=null;
		try{
			File file;
			file = new File(localFile);
			fstream = new FileInputStream(file);
			// The whole file is read into memory in one buffer sized by available(), and then sent
			// in a single call.
			byte[] buffer = new byte[fstream.available()];
			fstream.read(buffer);
			fstream.close();
			ftp.putBinaryFile(remoteFile, buffer, 0);
		}catch(Exception e){
			throw new Exception("FTP: Error put: " + e.getMessage());
		}
		finally {
			// fstream may still be null here if the open failed. The exception from close is
			// ignored.
			try{fstream.close();}catch(Exception e){};
		}
	}
	public String getFile(String localFile) throws Exception
	{
		try{
            // The newest .pdb is found by the date in its name, not by the server timestamp.
            String fileName = findLastFile();
            String remoteFile = ftp.getDirectory() + "/" + fileName;
			// get remote file size
			long remFileSize = getRemoteFileSize(fileName);
			// A size of 0 also covers a file missing from the listing, because getRemoteFileSize
			// returns 0 when no name matches.
			if (remFileSize <= 0) throw new Exception("10002 - Error get. Tamaño cero");
			
            // localFile is a prefix, normally a directory ending in a separator; the remote name
            // is appended to it.
            localFile = localFile + fileName;

            File fichero = new File(localFile);
            // Any earlier copy is removed first, so the size check cannot pass on stale data.
            if (fichero.exists()) fichero.delete();
			try{
				ftp.getBinaryFile(remoteFile, localFile, null);
			}catch(FtpException ftpe) {
				throw new Exception("10004 - Error get. Error descarga fichero");
			}catch(IOException ioe){
				throw new Exception("10004 - Error get. Error descarga fichero");
			}
            // get local file size
            long locFileSize = getFileSize(localFile);
            if (remFileSize != locFileSize) {   // is equal ?
            	throw new Exception("10003 - Error get. Distinto tamaño en origen y destino");
            }
            // The line-ending conversion runs after the size check, so the comparison is made on
            // the file as downloaded.
            restoreFileFormat(localFile);
            // The remote file is renamed only after the sizes match, so a failed download leaves
            // it to be picked up again.
            renameProcessedFile(remoteFile);
			return(fileName);
		}catch(Exception e){
			throw new Exception("FTP: Error desacargando fichero: "+e.getMessage());
		}
	}
	// Get the name and date of the most recent file
	private String findLastFile() throws Exception
	{
        String fileName = "";
        // Search must take only *.pdb files
        String resStndComando = "";
        try{
            resStndComando = listFiles();
		}catch (Exception e){
			throw new Exception("FTP error: " +e.getMessage());
		}
		try{
            String stringDateAux = "";
            String prefijo = "";
            StringTokenizer stToParse = new StringTokenizer(resStndComando, ".");
            // string is to parse is as follow: name.pdb.name.pdb.name....
            for (int contador = stToParse.countTokens(); --contador != 0;)
                {
                String stringAux = stToParse.nextToken();
                // after the first name, each piece starts with the "pdb" of the name before it
                if (!stringDateAux.equals("")) stringAux = stringAux.substring(3);
                int len=stringAux.length();
                // the part of the name before the date
                String prefijoAux = stringAux.substring(0, len-14);
                // The first piece of string is as follow: name_01_01_2002_sis
                stringAux=stringAux.substring(len-14,len-4);
                // get only the date
                StringTokenizer substToParse= new StringTokenizer(stringAux,"_");
                String subStringAux="";
                while (substToParse.hasMoreTokens())
                 {
                    subStringAux=subStringAux + substToParse.nextToken();
                    // subStringAux will contain the date as follow: ddmmyyyy
                 }   
                 // reorder the date as yyyymmdd so it can be compared as a number
                 subStringAux = subStringAux.substring(4, 8) + subStringAux.substring(2, 4) + subStringAux.substring(0, 2);
                 if (!stringDateAux.equals(""))
                   {
                    if (Integer.parseInt(subStringAux) > Integer.parseInt(stringDateAux))
                       {
                        // the biggest is most recent
                        stringDateAux=subStringAux;
                        prefijo=prefijoAux;
                       }
                   }
                    else { stringDateAux=subStringAux; prefijo=prefijoAux; }
              };
            // This rebuilds the name from the newest date and its prefix, e.g. "name_" and
            // "20020201" give "name_01_02_2002_sis.pdb". If nothing was parsed, the substring call
            // fails and the error code below is raised.
            fileName = prefijo + stringDateAux.substring(6,8) + "_"+stringDateAux.substring(4,6)+"_"+stringDateAux.substring(0,4)+"_"+"sis.pdb";
            return (fileName);
		}catch (Exception e){
			throw new Exception("FTP ERROR: 10004 - Error get. Error descarga fichero");
		}
	}
	private synchronized void log(String text)
	  {
	   CalendarioAdq ahora = new CalendarioAdq();
	   text = ahora.getFechaFormato("dd.MM.yy HH:mm:ss ") + " " + text;
	  }
    // List available files
    private String listFiles(String[] comando) throws Exception
    {
        try {
            Runtime sys = Runtime.getRuntime();
            // The process is waited on before its streams are read. Output is appended in
            // 1024-byte blocks, and the full block is used each time, not just b_read bytes.
            Process proc = sys.exec(comando);
            proc.waitFor();
            int err = proc.exitValue();
            String ResultadoStandard = "";
            String ResultadoErr = "";
            InputStream iproc2 = proc.getErrorStream();
            byte[] buffer2 = new byte[1024];
            int b_read2;
            while ((b_read2 = iproc2.read(buffer2, 0, buffer2.length)) != -1)
            {
                ResultadoErr = ResultadoErr + new String(buffer2);
            };
            InputStream iproc = proc.getInputStream();
            byte[] buffer = new byte[1024];
            int b_read;
            while ((b_read = iproc.read(buffer, 0, buffer.length)) != -1)
            {
                ResultadoStandard = ResultadoStandard + new String(buffer);
            };

            return (ResultadoStandard);

        }catch (IOException e){
            throw new Exception("Error listfiles: "+e.getMessage());
        }
    }
    // List available files
    private String listFiles() throws Exception
    {
        try{
            String ResultadoStandard="";
            FtpListResult ftplist = ftp.getDirectoryContent();
            while(ftplist.next()) {
                // Only entries of type 2 are considered here and in getRemoteFileSize.
                switch (ftplist.getType()) {
                    case 2:
                    {
                        // Search for .pdb files
                        String stringName = ftplist.getName();
                        // Names are concatenated with no separator. findLastFile relies on ".pdb"
                        // inside each name to split them again.
                        if (stringName.indexOf(".pdb") >= 0)
                        {
                            ResultadoStandard = ResultadoStandard + stringName;
                        }
                    }
                }
            }
            // An empty result becomes error 10001, so callers never receive an empty list.
            if (ResultadoStandard.equals("")) throw new Exception("10001 - Error get. No existe fichero");
            return (ResultadoStandard);
        }catch (FtpException e) {
            throw new Exception("Error: "+e.getMessage());
        }catch (IOException io) {
            throw new Exception("Error: "+io.getMessage());
        }catch (Exception e) {
            throw new Exception("Error listfiles: "+e.getMessage());
        }
    }
    // Get the size of local file
   	private long getFileSize(String ruta) throws Exception {
    	// find file size
    	long size = 0;
    	// Create a file object with the given string filename.pdb
    	File fichero = new File(ruta);
        if (!fichero.exists()) throw new Exception("10001 - Error get. No existe fichero");
        size = fichero.length();
        return(size);
   }
   private long getRemoteFileSize(String fileName) throws Exception {
       try{
           long size = 0;
           FtpListResult ftplist = ftp.getDirectoryContent();
           while(ftplist.next()) {
               switch (ftplist.getType()) {
                   case 2:
                   {
                       // Search for given file
                       if (fileName.equals(ftplist.getName())) size = ftplist.getSize();
                   }
               }
          }
        return(size);

       }catch (Exception e) {
            throw new Exception("Error getRemotefile(): "+e.getMessage());
       }

  }

  private void renameProcessedFile(String remoteFile) throws Exception
  {
       // rename file
       // get remote file name
       int len, indx;
       String stringAux1="pdb";
       String stringAux2="processed";
       String stringAux;
       len=stringAux1.length();
       // "processed" is 6 characters longer than "pdb", so the buffer grows by 6.
       len=stringAux2.length()-len;
       char[] data = new char[remoteFile.length() + len];
       // This copies every character except the last, but the overwrite loop rewrites the whole
       // extension anyway.
       remoteFile.getChars(0,remoteFile.length()-1,data,0);
       // This uses the first ".pdb" in the path. Each character of "processed" is written after
       // the dot, so ".pdb" becomes ".processed" and fills the buffer exactly.
       indx=remoteFile.indexOf(".pdb",0);
       for (int i=0; i<stringAux2.length();i++)
       {
          data[indx+1]=stringAux2.charAt(i);
          indx=indx+1;
       }
       stringAux = new String(data);
       try {
            ftp.fileRename(remoteFile, stringAux);
        }catch (FtpException e) {
            throw new Exception(e.getMessage());
        }catch (IOException e) {
            throw new Exception("Error renameREmotefile() " + e.getMessage());
        }
     }
   // convert the downloaded file with dos2unix
   private void restoreFileFormat(String localFile) throws Exception 
   {
		try{   			
			String[] comando = {"dos2unix", localFile, localFile};
		    Runtime sys = Runtime.getRuntime();
			Process proc = sys.exec(comando);
			proc.waitFor();
			proc.getInputStream().close(); proc.getErrorStream().close(); proc.getOutputStream().close();
			int err = proc.exitValue();   
			// A nonzero exit from dos2unix is turned into an exception, which aborts getFile
			// before the rename.
			if(err != 0) throw new Exception("FTP Error ejecutando: <"+comando[0]+">");
		}catch (Exception e){
			throw new Exception("FTP Error restoreFormat " + e.getMessage());
		}   	
    }
}
