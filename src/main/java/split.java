/*
 * Prepares acquisition files for import. For the three fixed-width kinds it runs gzip -d on the
 * input and rewrites the result as one record per line; for the PTS kind it hands both paths to
 * the script parseo_pts.sh. The constructor picks the record width from the kind name, compared
 * ignoring case, and parseFile dispatches on the same name, so an unknown kind makes parseFile do
 * nothing. All fields are static, so the width, file names and open files are shared by every
 * instance, and the latest constructor call sets them.
 */
import java.io.File;
import java.io.RandomAccessFile;

/**
 ******************************************************************************
 * Descripcion: Rutinas para la division de ficheros.
 *
 ******************************************************************************
 */

/**
* Ficheros a importar con registros de longitud fija.
* 
* Tipos:
* ==============================================================
*	Adquisicion DIARIA desde BDR			->	    160
*	Adquisicion MOVILES 					->      160
*	Adquisicion CAMBIO DE PRODUCTO	(CP)    ->     	303
*	Adquisicion Portabilidad		(PTS)
*
*
*/




public class split {

  	private static final int INFO_MEDIDA_BDR =160;
  	private static final int INFO_MEDIDA_MOVIL =160;
	private static final int INFO_MEDIDA_CP= 303;
   	/**
   	 * Record width used by parseoFijo; PTS or an unknown kind leaves it unchanged, and it is 0 if
   	 * never set.
   	 */
   	private static int MEDIDA; 
  	
  	private static String fileNameIn = "";
  	private static String fileNameOut = "";
  	
 	private static  File fileDataIn   = null;
  	private static  File fileDataOut   = null;
   	
  	private static RandomAccessFile fileRandomIn  = null;
  	private static RandomAccessFile fileRandomOut = null;
  	
  	private static String tipoParseo = "";
  	
  	private static final String BDR = "AdquisicionDiaria";   	
  	private static final String MOVIL ="Adquisicion_moviles";
  	private static final String CP = "AdquisicionCP";
  	private static final String PTS = "AdquisicionPTS";
  	
    public split(String fichero) {
    	
    	tipoParseo = fichero;
    	
    	if (tipoParseo.compareToIgnoreCase(BDR)==0){
    		MEDIDA =INFO_MEDIDA_BDR; 
    	}
    	else if(tipoParseo.compareToIgnoreCase(MOVIL)==0){
    		MEDIDA =INFO_MEDIDA_MOVIL; 
    	}
    	else if (tipoParseo.compareToIgnoreCase(CP)==0)
    		MEDIDA=INFO_MEDIDA_CP;
    }
    
    public void parseFile(String fileNameIn, String fileNameOut) throws Exception{  
    	
    	log("split origen: "+fileNameIn);
    	log("split destino: "+fileNameOut);
    	
    	try
		{
				// Every exception is passed on, so callers can tell whether the split worked.
				if (tipoParseo.compareToIgnoreCase(BDR)==0||
					tipoParseo.compareToIgnoreCase(CP)==0||
					tipoParseo.compareToIgnoreCase(MOVIL)==0){
				
				parseoFijo(fileNameIn, fileNameOut);
				
			}
			else if(tipoParseo.compareToIgnoreCase(PTS)==0){
	
				parseoPTS(fileNameIn, fileNameOut);
			}
			
		} 
		catch (Exception e)			
		{ throw e; }    	
    	
    }
    
    private void parseoFijo(String origen, String destino) throws Exception{   
  		
    	// gzip -d replaces origen with the same name minus .gz, which is read next; its exit
    	// status is not checked here, so a failed decompression shows up when that file is opened.
    	descomprimir(origen);
    	// Nombre del fichero sin la extension ".gz"
    	fileNameIn = origen.substring(0,origen.length()-3); 
  	   fileNameOut = destino;
  		
     fileDataIn = new File(fileNameIn);
     fileDataOut = new File(fileNameOut);

     try {
    	 
        fileRandomIn  = new RandomAccessFile(fileDataIn,  "r");
        fileRandomOut = new RandomAccessFile(fileDataOut,  "rw");
        // Truncates any earlier output, because each record is appended at the end.
        fileRandomOut.setLength(0); 
        
      if (!fileDataIn.canRead()){
    	  log("split: Error: No se puede leer el fichero de Adquisicion "+fileNameIn);        
        throw new Exception("Error 11002. No se puede leer el fichero de Adquisicion");
       }
      
     } catch(Exception e) {
    	 
    	 // The files opened before the failure are closed here.
    	 if (fileRandomIn!=null) try { fileRandomIn.close(); }catch(Exception ex){}
    	 if (fileRandomOut!=null) try { fileRandomOut.close(); }catch(Exception ex){}
    	 log("Error: No existe el fichero de Adquisicion "+fileNameIn);        
				
         // Whatever failed in the block above, the caller sees error 11001 naming the input file.
         throw new Exception("SPLIT: Error 11001. No existe el fichero de Adquisicion."+fileNameIn); 
        
      }  

     try {     	 
        byte[] data; 
        int contador = 0;
        while (true) {
          data = new byte[MEDIDA];
          
          // A read returning fewer than MEDIDA bytes, at end of file or a trailing partial record,
          // ends the loop and drops those bytes: a 1000-byte CP file gives three 303-byte records
          // and drops the last 91 bytes.
          int estado=fileRandomIn.read(data, 0, MEDIDA);
          
          if (estado != MEDIDA){
	          break;
          }
          // Seeking to the end appends each record plus a newline, so every output line is MEDIDA
          // bytes followed by "\n".
          fileRandomOut.seek(fileRandomOut.length());          
          
          fileRandomOut.write(data);
          fileRandomOut.writeBytes("\n");
          contador++;
        }
        
        log("split: "+contador+" registros han sido leidos.");      
        
      } 
      catch (Exception e) {
    	  log("split: error de escritura "+e);
    	  throw new Exception("split: error de escritura "+e);
      }
      finally{
    	  if (fileRandomIn!=null){
    	    try {							
    	      fileRandomIn.close();
    	    }catch(Exception ex){}    		  
    	  }
    		  
    	  if (fileRandomOut!=null){
        		try {							
        	      fileRandomOut.close();
        	    }catch(Exception ex){}	
    	  }
      }
     
     
    }
  	
	/* Metodo: Descomprime el fichero de Adquisicion
	 *
	 * @parm origen	
	 */ 
  	private void descomprimir(String origen)throws Exception{
  		String[] comando = {"gzip", "-d", origen};
  		
  		try {
  			Runtime rt= Runtime.getRuntime();

			// waitFor blocks until gzip ends, so the uncompressed file exists before parseoFijo
			// opens it.
			rt.exec(comando).waitFor();
		} catch (Exception e) {
			log("split: error al descomprimir el fichero de adquisicion "+e);		
			throw new Exception("Error 11001. Fichero no existe" );
			
		}
  	}

    private void parseoPTS(String origen, String destino)throws Exception{

		// The script is found relative to the working directory and receives origen and destino as
		// its arguments.
		String[] comando = {"./parseo_pts.sh", origen, destino};
		
    	fileNameIn = origen;
       	fileDataIn = new File(fileNameIn);
       	fileNameOut = destino;
       	fileDataOut = new File(fileNameOut);

       	if (!fileDataIn.exists()) {
        	log("split: Error 11001. No existe fichero de adquisicion PTS");        
            throw new Exception("Error 11001. No existe fichero de adquisicion PTS");
        }
       	try {
			// The script writes destino itself, so a stale file is removed first. A nonzero exit
			// status from the script is an error.
			if (fileDataOut.exists()){
				fileDataOut.delete();
				log("split: fichero de salida previo borrado");				
			}
			
    		Runtime rt= Runtime.getRuntime();
			if (rt.exec(comando).waitFor() != 0) throw new Exception("Error al ejecutar "+comando[0]);
		} catch (Exception e) {
			log("split: error al ejecutar el shell script "+e);		
			// Every failure here, including the script's nonzero exit, reaches the caller as error
			// 11001 with the cause appended.
			throw new Exception("Error 11001. No existe fichero de adquisicion PTS"+e);
			
		}
    }
    
    
  
    /**
     * Writes a timestamp and the line to standard output, followed by an extra blank line.
     */
    private synchronized void log(String linea){
  		
  		CalendarioAdq cal= new CalendarioAdq();
  		StringBuffer buf =new StringBuffer();
  		String hora;
  		
  		hora = cal.getFechaFormato("dd.MM.yy HH:mm:ss ");
  		buf.append(hora).append(" ").append(linea);
  		
  		System.out.println(buf.toString()+"\n");
  	}
}
