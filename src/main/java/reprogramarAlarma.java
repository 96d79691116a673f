/*
 * Reschedules an operator's row in the alarma table, and can first check that a daily load table
 * holds enough rows. The constructor does all the work. It reads JDBC settings from
 * jdbc.properties and opens one connection with autocommit off, which every method shares through
 * con. It then either validates the load and exits, or calls the no-argument crearAlarma. That
 * method deletes the alarm found by findByIdAlarma and inserts a new one via crearAlarma(fecha,
 * hora), either some minutes ahead or at a reference day and hour; the commit there covers both
 * the delete and the insert. Settings come from the PARAMETRO table through obtenerParametro.
 */
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class reprogramarAlarma {
	
	/**
	 * INTERVALO selects minute-based rescheduling in crearAlarma(); any other value uses the
	 * reference day and hour.
	 */
	private String claveTiempoProceso="";
	/**
	 * Only the exact string "true" runs the load validation in the constructor.
	 */
	private String validar="";
	private String operador ="";
	/**
	 * Alarm kind: AER, ACP and AMV choose different parameters and rules, and the value also ends
	 * both the key and the row id.
	 */
	private String idAlarma="";	
	/**
	 * Shared by every method; with autocommit off, changes become permanent only at the commit in
	 * crearAlarma(fecha, hora).
	 */
	private Connection con=null;
	
	


	/**
	 * The arguments arrive in the order main receives them; the constructor returns normally only
	 * when validar is not "true" and no setup error occurs.
	 */
	public reprogramarAlarma(String operador, String clave,String validar,String tabla,String idAlarma) {
		this.operador=operador;
		this.claveTiempoProceso=clave;
		this.validar=validar;
		this.idAlarma=idAlarma;
			
		try{
			
			Properties prop=new Properties();
			
			// The file is looked up relative to the working directory, so the process must start
			// where jdbc.properties lives.
			FileInputStream fichero=new FileInputStream("jdbc.properties");
			prop.load(fichero);
			fichero.close();
			
			
			con=getConection(prop.getProperty("jdbc.driver"),
							prop.getProperty("jdbc.url"),
							prop.getProperty("jdbc.user"),
							prop.getProperty("jdbc.password"));				
			// Turning autocommit off lets the delete in borrarAlarma and the insert in
			// crearAlarma(fecha, hora) be committed together by the single commit there.
			con.setAutoCommit(false);		
			
			// With validation the process ends inside this block: exit 0 if the load passes,
			// without rescheduling, or exit -1 after rescheduling when it fails.
			if (validar.equals("true")){			
				try {
					ValidarCarga(tabla);
					trazaLog("voy a salir sin exception");
					System.exit(0);
				}catch (Exception e){
					e.printStackTrace();
					trazaLog("voy a salir con exception"+e);
					crearAlarma();
					System.exit(-1);				
				}
			}
			
			// Reached only when validar is not "true".
			trazaLog("antes de crear");
			crearAlarma();
				
		}catch(Exception e){
			// Any failure while loading properties, connecting or turning off autocommit,
			// including a null connection from getConection, ends the process with status -1.
			e.printStackTrace();
			trazaLog("Error reprogramarAlarma()"+e);
			System.exit(-1);
		}
		
	}
	
	/**
	 * Loads the driver class by name, then connects. On failure the error is only logged and the
	 * current con is returned, null on the first call, so the constructor's setAutoCommit then
	 * fails into its catch.
	 */
	private Connection getConection(String driver,
									String url,
									String usuario,
									String password){
		try{
			Class.forName(driver).newInstance();
			con = DriverManager.getConnection(url,usuario,password);
								
		}catch(Exception e){
			e.printStackTrace();
			trazaLog("Excepcion en getConection(): "+e);
		}
		
		return con;
	}
	
	
	
/**
 * Reads one PARAMETRO value for this operator. Returns "" when no row matches, so callers take
 * their defaults, and null on any other error.
 */
private String obtenerParametro(String clave){

	PreparedStatement st=null;
	ResultSet rs=null;
	String resultado="";
	String valor="";			
	int x=0,y=0;
	
  try{  	
             
    String sql = "SELECT valor from parametro where clave=? and "+
       		"operador = ?";     
    	st = con.prepareStatement(sql);
    		st.setString(1, clave);
    		st.setString(2, operador);
    		rs = st.executeQuery();
    		// Only the first matching row is read; with no row, valor stays empty.
    		if (rs.next())
    		valor=rs.getString(1);
    			
    		// Si el valor contiene varios operadores separados por "|", se extrae el del operador actual
    		if (valor.indexOf("|")!=-1){
    			// The value starts six characters after where operador is found and runs to the
    			// next "|": for valor "OPER1:30|OPER2:45|" and operador "OPER2", indexOf gives 9,
    			// x is 15, y is 17 and the result is "45". If no "|" follows x, substring throws
    			// and the method returns null.
    			x= valor.indexOf(operador)+5+1;
    			y= valor.indexOf("|",x);		
    			valor=valor.substring(x,y);	
    		}

    		resultado=valor;
    		
  }catch(Exception ex){      
  	trazaLog("Exception cargando PARAMETRO de la BBDD: "+ex);
		ex.printStackTrace();
		resultado=null;
	}finally{
		try{if (rs!=null) rs.close();}catch(Exception ex){}
		try{if (st!=null) st.close();}catch(Exception ex){}
	}
  
  
	return resultado;
}	
	
/*************************************************
 * Validar si se ha realizado una carga de informacion
 * correctamente en las tablas Adq Diarias de ER,CP o Servicios Avanzados
 * Si la carga no es correcta salta Exception
 * @param nombreTabla
 * @throws Exception
 */
	
private void ValidarCarga(String nombreTabla)throws Exception {
		
		String sqlAux="";
		Statement st=null;
		PreparedStatement pst=null;
		ResultSet rs=null;
		long datos_ADQ=0;
		long datos_BDR=0;
		int porcentaje=0;
		
		try {	
			
			// An empty parameter gives the default tolerance of 10 percent.
			String var=obtenerParametro("PORCENTAJE ADQ");
			
			if (var.equals("")){
				porcentaje=10;
			}else{			
				porcentaje=Integer.parseInt(var);									
			}
			  	
			// The table name is joined into the SQL text because JDBC cannot bind identifiers as
			// parameters.
			sqlAux="select count(*) as Numeros_ADQ from "+nombreTabla;
			st = con.createStatement();				
			rs = st.executeQuery(sqlAux);

			rs.next();
			datos_ADQ=rs.getLong("Numeros_ADQ");
			trazaLog("registros tabla temporal: "+datos_ADQ);							
	        rs.close();
	        
			// An empty table fails the check for every alarm kind: the mail is sent first, then
			// the exception reaches the constructor, which reschedules and exits with -1.
			if (datos_ADQ==0){				
				   	String mailText ="Realizada la carga de la Adquisicion Diaria \n, la tabla "+nombreTabla+" contiene numero de registros erroneo";	
				   	mailText=mailText+"\nNumero de registros en la tabla temporal: "+datos_ADQ;
				   	mailText=mailText+"\nNo se han realizado actualizaciones.";
				   	
				   	enviarMail(con,"AdquisicionDiaria: Carga tabla "+nombreTabla+" erronea",mailText);
				   	
				   	throw new Exception("No se ha completado la Adquisición");				
				
			}
			
			// The reference count is the number of this operator's rows in numeracion_portada.
			sqlAux="select count(*) as Numeros_BDR from numeracion_portada where operador = ?";
			pst = con.prepareStatement(sqlAux);
			pst.setString(1, operador);
			rs = pst.executeQuery();

			rs.next();
			datos_BDR=rs.getLong("Numeros_BDR");

	        rs.close();
			
			// Only AER compares the two counts; other kinds pass once the table is not empty.
			if (idAlarma.equals("AER")){
					trazaLog("aplicar porcentaje"+porcentaje);
			    	aplicarPorcentaje(datos_ADQ,datos_BDR,porcentaje);	
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			
			// Rethrowing keeps only the message, so the caller sees the original text but not its
			// exception type.
			throw new Exception(e.getMessage());
		}finally{
			try{if (rs!=null) rs.close();}catch(Exception ex){}
			try{if (st!=null) st.close();}catch(Exception ex){}
			try{if (pst!=null) pst.close();}catch(Exception ex){}
		}
	}	


/**
 * Fails when the load falls short of the reference by more than porcentaje percent of it, in
 * integer arithmetic. With 850 loaded, 1000 in the reference and 10 percent, the shortfall of 150
 * exceeds 100, so a mail is sent and an exception thrown; with 920 loaded, the shortfall of 80
 * passes. A load equal to or above the reference always passes.
 */
private void aplicarPorcentaje(long numerosADQ,long numerosBDR,int porcentaje)throws Exception{
	try{
		
		if ((numerosADQ<numerosBDR)&&((numerosBDR-numerosADQ)>((numerosBDR*porcentaje)/100))){

		   	String mailText ="Realizada la carga de la Adquisicion Diaria \n, la tabla temporal Adq_ER contiene numero de registros erroneo";	
		   	mailText=mailText+"\nNumero de registros en la tabla temporal: "+numerosADQ;
		   	mailText=mailText+"\nNo se han realizado actualizaciones.";
			enviarMail(con,"No se ha completado la Adquisición: ",mailText);
		    throw (new Exception("No se ha completado la Adquisición"));
		}
		
	}catch (Exception e){
		e.printStackTrace();
		throw new Exception(e.getMessage());
		
	}


}
/*************************************************
 * Borrar la alarma indicada
 * @param clavePrimaria
 * @throws Exception - Si falla lanza la exception 
 * para que el proceso de error en otro caso finaliza correctamente.
 */	
public  void borrarAlarma(String clavePrimaria)throws Exception{
	
	String sql = null;
	PreparedStatement st = null;
	
	try {
		
		// Not committed here; the delete becomes permanent with the commit in crearAlarma(fecha,
		// hora).
		sql = "delete from alarma  where CLAVE_PRIMARIA = ?";
		st = con.prepareStatement(sql);
		st.setString(1, clavePrimaria);
		st.executeUpdate();
		
	}catch(Exception sqe){
		sqe.printStackTrace();
		trazaLog("Exception en Borrar reprogramarAlarma(): "+ sqe.getMessage());
		
		throw new Exception("Exception en Borrar reprogramarAlarma(): "+ sqe.getMessage());
	}finally{
		try{
			if (st!=null){			
				try {						
					st.close();
				}
				catch(Exception ex){}
				st=null;
			}
			
		}catch(Exception ex)
			{}
	}
}	

/****************************************************************
 * Crear la alarma en la BD con los parametros que se le indican
 * 
 * @param fecha
 * @param hora
 * @throws Exception
 * 
 */

	public void crearAlarma(String fecha, String hora)throws Exception{	

			String sql=null;
			PreparedStatement st=null;

			// fecha must be yyyyMMdd and hora HHmmss, the forms the callers build and the to_date
			// mask below expects; cal is built from the same date and time and supplies the
			// minutes and seconds for the key.
			CalendarioAdq cal = new CalendarioAdq(fecha+" "+hora);
			 
			// The key is operador + date + the fixed "97" + minutes + seconds + "0" + idAlarma, with
			// minutes and seconds taken from cal. idAlarma keeps apart the operator's alarms of the
			// same day and mm:ss.
			String clavePrimaria = operador
								  +fecha				
								  +"97"
								  +cal.getMinutos()
								  +cal.getSegundos()								 
								  +"0"
								  +idAlarma;							
    		// The row id repeats operador and idAlarma, which are already the prefix and the end of
    		// clavePrimaria.
    		String id=operador+clavePrimaria+idAlarma;	
    
			try { 			
								
				// Seven values in column order: id, operator, key, a fixed string of twenty zeros,
				// the alarm kind, the expiry date parsed from fecha and hora, and a fixed
				// '999999999'.
				sql="insert into alarma values(?,"
									+"?,"
									+"?,"
									+"'00000000000000000000',"
									+"?,"  
									+"to_date(?,'yyyymmdd HH24miss'),"									
									+"'999999999')";														

				st = con.prepareStatement(sql);
				st.setString(1, id);
				st.setString(2, operador);
				st.setString(3, clavePrimaria);
				st.setString(4, idAlarma);
				st.setString(5, fecha+" "+hora);
				st.executeUpdate(); //insert
				trazaLog("Alarma insertada se hace commit coreprogramarAlarma(): "+ id);
				// This is the only commit in the class, so it also makes permanent the delete done
				// just before by borrarAlarma.
				con.commit();
						
			}catch(Exception e){
				e.printStackTrace();
				trazaLog("Exception en Crear alarma clase reprogramarAlarma(): "+ e.getMessage()+"\n");
				
				throw new Exception(e.getMessage());
				
			}finally{			
				try{	
					if (st!=null){			
						try {						
							st.close();
						}
						catch(Exception ex){}
						st=null;
					}
					
				}catch(Exception ex)
					{}
			}
		}

	
	/****************************************************************
	 * Devuelve la clave primaria de la Alarma
	 * identificandola por su Id y el operador
	 * @return clave primaria, null si no encuentra nada
	 ****************************************************************/	
	public String findByIdAlarma()throws Exception {
		String clavePrimaria=null;
		
	    String sql = "select CLAVE_PRIMARIA from alarma where operador=? and id_alarma=?";      

		ResultSet rs = null;	
		PreparedStatement st = null;
		
		
		try {				
				st = con.prepareStatement(sql);
				st.setString(1, operador);
				st.setString(2, idAlarma);
				rs = st.executeQuery();//select
				
				// Only the first row's key is returned; with no row, next() is false, getString
				// throws, and the catch returns null, as it does for any database error.
				rs.next();
				clavePrimaria = rs.getString(1);	
			
			} catch(Exception e) {
				clavePrimaria = null;
			
			} finally {
			
				try {					
					if (rs!=null) 
					{
						try {
							rs.close();
						}
						catch(Exception ex){}
						rs=null;			 
					}				
					
					if (st!=null) 
					{
						try {
							st.close();
						}
						catch (SQLException e) {
						}
						st=null;			 
					}			

				}catch(Exception e){};
			}
		return clavePrimaria;
	}
		
	/******************************************************************
	* Borra la alarma existente y la vuelve a crear sumando los minutos
	* configurados a la fecha actual, o segun los valores de referencia
	* si no se trabaja por intervalos.
	* Los errores se registran en la traza y no se propagan.
	*******************************************************************/
private void crearAlarma()throws Exception{
	
	
	String nombreHora="";
	String nombreDia="";
	
	// cal is created outside the try, so an error in that constructor propagates to the caller
	// instead of being logged here.
	CalendarioAdq cal = new CalendarioAdq(con);
	
	try{
		/************************************************************************
		 * SI EXISTE LA ALARMA LA BORRA PARA CREAR OTRA NUEVA
		 ***********************************************************************/	
		String clavePrimaria = findByIdAlarma();
		// A null key, from no row or a failed lookup, skips the delete.
		if (clavePrimaria!=null&&clavePrimaria!=""){
			borrarAlarma(clavePrimaria);
		}		
		
		if ((claveTiempoProceso.equals("INTERVALO"))){
		

		//Se va a trabajar en intervalos de minutos
			if (idAlarma.equals("AER")){
				nombreHora="TIEMPO PROCESOS ADQ";
				nombreHora=obtenerParametro(nombreHora);

			}else if (idAlarma.equals("ACP")){
				nombreHora="TIEMPO PROCESOS CP";
				nombreHora=obtenerParametro(nombreHora);

			}else if (idAlarma.equals("AMV")){
				nombreHora="TIEMPO PROCESOS ADQ";
				nombreHora=obtenerParametro(nombreHora);			
			}	
							
		// The minutes are added to cal, which is then formatted into the yyyyMMdd day and HHmmss
		// time that crearAlarma(fecha, hora) stores.
		cal.addTiempoNoER("MINUTOS",Integer.parseInt(nombreHora));
						
				nombreDia=cal.getFechaFormato("yyyyMMdd");	
				nombreHora=cal.getFechaFormato("HHmmss");
						
				
				trazaLog("Nueva fecha de expiracion:reprogramarAlarma(): "+cal.getFechaFormato("dd/MM/yyyy HH:mm:ss"));
				
			trazaLog(nombreDia);
			trazaLog(nombreHora);			
			
			crearAlarma(nombreDia,nombreHora);
			
		
			
			}else{
				trazaLog("Se va a reprogramar alarma según valores de referencia");
				reprogramarConReferencias();
			}
			
	}catch(Exception e){
		e.printStackTrace();
		trazaLog("reprogramarAlarma-------Exception en crear() : "+e);
	}

}

 
/*****************************
 * Ajusta la cadena al ancho indicado: la recorta o
 * la rellena con espacios a la derecha
 * @param string
 * @param ancho
 * @return
 */
 protected static String pad(String string,int ancho) 
   {
     String istring;
   
     // Example: pad("abc", 5) gives "abc" followed by two spaces, and pad("abc", 2) gives "ab".
     int diff = ancho - string.length();
   
     if (diff < 0) 
       {
         istring = string.substring(0,ancho);
       }
     else if (diff == 0) istring = string;
     else 
       {
         StringBuffer t = new StringBuffer(diff);
         while (diff > 0) 
         { 
           t.append(" ");
           diff--;
         }
         istring= string + t;
       } 
     return istring;
   
   }

 
/* 	Ajusta la cadena al ancho indicado: la recorta o la rellena con ceros a la izquierda.
 * */

protected static String padNum(String string,int ancho) 
 {
   String istring;
   // Example: padNum("42", 5) gives "00042", and padNum("12345", 3) gives "123", keeping the
   // leftmost characters.
   int diff = ancho - string.length();
   
   if (diff < 0) 
	 istring = string.substring(0,ancho);
   else if (diff == 0) 
  	 istring = string;
   else 
   {
     StringBuffer t = new StringBuffer(diff);
     while (diff > 0) 
     { 
       t.append("0");
       diff--;
     }
     istring= t + string;
   } 
   return istring;
 
 }


/**
 * Writes a timestamp and the line to standard output, followed by an extra blank line; the class
 * writes all of its logging through this method.
 */
private synchronized void trazaLog(String linea){		
	
	CalendarioAdq cal= new CalendarioAdq();
	StringBuffer buf =new StringBuffer();					
	String hora;						

	hora = cal.getFechaFormato("dd.MM.yy HH:mm:ss ");	
	buf.append(hora).append(" ").append(linea);	
	System.out.println(buf.toString()+"\n");		
}	


/**
 * The recipient list and mail server are read without filtering by operator. Failures are only
 * logged, so a caller that throws after mailing still throws even when no mail was sent.
 */
public void enviarMail(Connection con,String asunto,String mensaje)throws Exception{
	trazaLog("enviarMail");
	String usuario;
	String mailto="";
	String mailhost="";
	
	Statement st=null;
	ResultSet rs=null;
	try{		
		st =	con.createStatement();
		
		String sql="SELECT VALOR AS SERVIDOR_CORREO FROM PARAMETRO WHERE CLAVE = 'SERVIDOR CORREO'";
		
		rs= st.executeQuery(sql);
		// With no matching row, getString throws and no message is sent; the catch only logs it.
		rs.next();	
		mailhost=rs.getString("SERVIDOR_CORREO");
		rs.close();		
	
		
		usuario="AdquisicionDiaria@"+mailhost;		
		trazaLog("mailhost:"+mailhost);
		
		sql="SELECT VALOR FROM PARAMETRO WHERE CLAVE = 'NOTIFICACIONES ADQ'";	
		
		rs= st.executeQuery(sql);
		rs.next();	
		mailto=rs.getString("VALOR");	
		rs.close();	
		
		trazaLog("mailTo:"+mailto);
		
		// The SMTP host is set on the JVM-wide system properties, and getDefaultInstance returns
		// the session created by its first call in this JVM.
		Properties props = System.getProperties();              
		props.put("mail.smtp.host", mailhost);      
		Session mailsession  = Session.getDefaultInstance(props,null);	                                        
		Message msg = new MimeMessage(mailsession);             	
		msg.setFrom(new InternetAddress(usuario));					

		// mailto may list several comma-separated addresses; non-strict parsing accepts them, and
		// the same list receives replies.
		msg.setRecipients(Message.RecipientType.TO,
						InternetAddress.parse(mailto, false));
	
		msg.setSubject(asunto);					
		msg.setHeader("X-Mailer", "Operadores");
		msg.setSentDate(new Date());					
		msg.setText(mensaje+"\n");
		
	
		msg.setReplyTo(InternetAddress.parse(mailto, false));
		Transport.send(msg);
		
	} catch(Exception e){
		e.printStackTrace();
		trazaLog("reprogramarAlarma(): ERROR AL ENVIAR EL MENSAJE: "+e);
		
	}finally{
		try{if (rs!=null) rs.close();}catch(Exception ex){}
		try{if (st!=null) st.close();}catch(Exception ex){}
	}		
	
}


/**
 * llama a crearalarma con los parametros indicados 
 *
 */

private void reprogramarConReferencias()throws Exception{
	String dia="";
	String hora="";
	CalendarioAdq calendario;

	try{
		
		calendario = new CalendarioAdq(con);
		
		// ACP has its own rule that depends on the current time of day.
		if (idAlarma.equals("ACP")){
			reprogramarConReferenciasCP();
		
		}else{
		
			dia = obtenerParametro("DIAS REFERENCIA ADQ");
			hora = obtenerParametro("HORA REFERENCIA ADQ");	
			
		
			// Defaults are 3 days ahead at 210000; an hour shorter than six characters is replaced
			// as well.
			if (dia.equals("")){ 
			 dia="3";
			}
			
			if (hora.equals("") || hora.length() <6){
				hora="210000";
			}  
			
				// After adding the days, each day that esFestivo flags moves the date one more
				// day, so the alarm lands on a day it does not flag.
				calendario.addTiempoNoER("DIAS",Integer.parseInt(dia));	 
				while (calendario.esFestivo())
				{
					calendario.addTiempoNoER("DIAS",1);	 							
				}
			dia=calendario.getFechaFormato("yyyyMMdd");
					
			trazaLog("Traza reprogramarAlarma reprogramarConReferencias(): "+dia+" "+hora);	
			crearAlarma(dia,hora);
		}
	}catch(Exception e){
		e.printStackTrace();
		throw new Exception("Error reprogramando alarma con parametros referencia: "+e);
	}		
}
	

/**
 * Schedules the ACP alarm at the reference hour, on calendario's day if the current time is before
 * that hour, otherwise dia days later, defaulting to 1. The date then moves past any day esFestivo
 * flags. Times compare as integers: 223000 against 210000 adds the days, while 083000, parsed as
 * 83000, does not.
 */
private void reprogramarConReferenciasCP()throws Exception{
	String dia="";
	String horaFichero="";
	String horaHoy;
	CalendarioAdq calendario;
	String horaReferencia;
	
	CalendarioAdq calendario2;

	try{
		horaFichero = obtenerParametro("HORA FICHERO ADQ");
		
		calendario = new CalendarioAdq(con);
		dia = obtenerParametro("DIAS REFERENCIA CP");
				
		
		/************************************************************************
		 * Si el parametro de los dias esta vacio establecemos 
		 * por defecto 1 dia
		 ************************************************************************/
			if (dia.equals("")){ 
			 dia="1";
			}
		
		horaReferencia=obtenerParametro("HORA REFERENCIA CP");
		
		

		if (horaReferencia.equals("") || horaReferencia.length() <6){
			horaReferencia="210000";
		}
		
		calendario2 = new CalendarioAdq();
		
		horaHoy=calendario2.getFechaFormato("HHmmss");
		
		trazaLog("Hora Actual: "+horaHoy);							
		
		trazaLog("Hora de referencia : "+horaReferencia);
		if (((Integer.parseInt(horaHoy)>=0))&&(Integer.parseInt(horaHoy)>=Integer.parseInt(horaReferencia))){								
				trazaLog("Añadimos : "+dia+" dias");
				calendario.addTiempoNoER("DIAS",Integer.parseInt(dia));
		
		}
		
		while (calendario.esFestivo())
		{
			calendario.addTiempoNoER("DIAS",1);	 
		}
		
		 dia=calendario.getFechaFormato("yyyyMMdd");
					
		trazaLog("Creamos alarma para : "+dia+ " - "+horaReferencia);	
		crearAlarma(dia,horaReferencia);	
		
	}catch(Exception e){
		e.printStackTrace();
		throw new Exception("Error reprogramando alarma con parametros referencia: "+e);
	}		

}

/**
 * Expects operador, clave, validar, tabla and idAlarma in that order; fewer arguments, or an
 * exception escaping the constructor, end with -1. The constructor itself calls System.exit on
 * several paths, so exit(0) here runs only when it returns.
 */
public static void main(String[] args) {	
	try{		
						
		new reprogramarAlarma(args[0],args[1],args[2],args[3],args[4]);

	}catch(Exception e){
		System.exit(-1);	
	}	
	System.exit(0);
}


}
