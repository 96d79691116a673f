/*
 * Wraps a GregorianCalendar fixed to the Europe/Madrid zone and the es_ES locale, and does date
 * parsing, validation, comparison and working-time arithmetic on it. Constructors build the
 * instant from the current time, a Date, a text in one of four formats, or separate fields. The
 * field-based constructors then read the fields back through the zero-padded string getters, so
 * out-of-range values are rejected rather than rolled over. Shifting by days skips weekends and
 * the dates in vFestivos. That holiday list is filled only by the Connection constructor, so other
 * instances skip weekends alone. Minute arithmetic treats each day as an 08–20 working window.
 */
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class CalendarioAdq {

  private GregorianCalendar gTime;
  private static String InicioJornada = "08";
  private static String FinJornada = "20";
  /**
   * Captured when the object is created; only the no-date and Connection constructors copy it into
   * gTime.
   */
  private java.util.Date fechaHoy = new java.util.Date();
  private TimeZone zonaHoraria = TimeZone.getTimeZone("Europe/Madrid");
  /**
   * Holiday dates as "dd/mm/yyyy" strings. Every constructor starts with this empty Vector; only
   * the Connection constructor replaces it with the database list.
   */
  private Vector vFestivos = new Vector();
  private Connection con = null;

  public CalendarioAdq() {
    Locale miLocale = new Locale("es", "ES");
    con = null;
    gTime = (GregorianCalendar) GregorianCalendar.getInstance(zonaHoraria, miLocale);
    gTime.setTime(fechaHoy);
  }

  public CalendarioAdq(Connection con) {
    Locale miLocale = new Locale("es", "ES");
    this.con = con;
    // getFestivos only needs con, so it can run before gTime exists.
    this.vFestivos = getFestivos();
    gTime = (GregorianCalendar) GregorianCalendar.getInstance(zonaHoraria, miLocale);
    gTime.setTime(fechaHoy);
  }

  public CalendarioAdq(java.util.Date fechDate) {
    Locale miLocale = new Locale("es", "ES");
    gTime = (GregorianCalendar) GregorianCalendar.getInstance(zonaHoraria, miLocale);
    gTime.setTime(fechDate);
  }

  /**
   * Permite especificar una fecha en diferentes formatos:
   *
   * puede indicarse como String en diferentes formatos:
   *
   *    - yyyyMMdd HHmmss
   *    - yyyyMMdd
   *    - dd/MM/yyyy HH:mm:ss
   *    - dd/mm/yyyy
   *
   * @param fechaHora String
   */
  public CalendarioAdq (String fechaHora) throws Exception{
    // -1 marks a field the parsing below never set. If it reaches gTime.set, the read-back check
    // cannot match, so the constructor throws.
    int _day = -1;
    int _month = -1;
    int _year = -1;
    int _horas = -1;
    int _minutos = -1;
    int _segundos = -1;
    try{
      // la fecha debe tener al menos 8 caracteres
      if(fechaHora.length() < 8) {
        throw (new Exception ("Fecha no válida "+fechaHora));
      }
      else if (fechaHora.indexOf("/") > 0) {
        // Formato dd/MM/yyyy HH:mm:ss
        StringTokenizer _separadorFechaHora = new StringTokenizer (fechaHora, " ");
        // Any token count other than 1 or 2 leaves every field at -1.
        if(_separadorFechaHora.countTokens()==2) {
          String _fecha = _separadorFechaHora.nextToken();
          StringTokenizer _separadorFecha = new StringTokenizer(_fecha, "/");
          _day = new Integer(_separadorFecha.nextToken()).intValue();
          _month = new Integer(_separadorFecha.nextToken()).intValue();
          String _s = _separadorFecha.nextToken();
          if(_s.length()==4) {
            _year = new Integer(_s).intValue();
          }
          else throw (new Exception ("Fecha no válida "+fechaHora));
          String _hora = _separadorFechaHora.nextToken();
          // A time part of exactly five characters is read as HH:mm with zero seconds. A longer
          // one must carry three colon-separated numbers, or the tokenizer throws.
          if(_hora.length() < 5)
            throw (new Exception ("Fecha no válida "+fechaHora));
          else
          if(_hora.length() == 5) {
            StringTokenizer _separadorHora = new StringTokenizer(_hora, ":");
            _horas = new Integer(_separadorHora.nextToken()).intValue();
            _minutos = new Integer(_separadorHora.nextToken()).intValue();
            _segundos = 0;
          }
          else {
            StringTokenizer _separadorHora = new StringTokenizer(_hora, ":");
            _horas = new Integer(_separadorHora.nextToken()).intValue();
            _minutos = new Integer(_separadorHora.nextToken()).intValue();
            _segundos = new Integer(_separadorHora.nextToken()).intValue();
          }
        }
        else if(_separadorFechaHora.countTokens()==1) {
          String _fecha = _separadorFechaHora.nextToken();
          StringTokenizer _separadorFecha = new StringTokenizer(_fecha, "/");
          _day = new Integer(_separadorFecha.nextToken()).intValue();
          _month = new Integer(_separadorFecha.nextToken()).intValue();
          String _s = _separadorFecha.nextToken();
          if(_s.length()==4) {
            _year = new Integer(_s).intValue();
          }
          else throw (new Exception ("Fecha no válida "+fechaHora));
          _horas = 0;
          _minutos = 0;
          _segundos = 0;
        }
      }
      else {
        StringTokenizer _separadorFechaHora = new StringTokenizer(fechaHora, " ");
        // Formato yyyyMMdd HHmmss
        if(_separadorFechaHora.countTokens()==2) {
          // Fixed offsets: index 8 is skipped as the separator, so "yyyyMMdd HHmmss" puts hours at
          // 9–10, minutes at 11–12 and seconds at 13–14. The characters there are not checked,
          // only that the text splits into two tokens.
          _year = Integer.parseInt(fechaHora.substring(0, 4));
          _month = Integer.parseInt(fechaHora.substring(4, 6));
          _day = Integer.parseInt(fechaHora.substring(6, 8));
          _horas = Integer.parseInt(fechaHora.substring(9, 11));
          _minutos = Integer.parseInt(fechaHora.substring(11, 13));
          _segundos = Integer.parseInt(fechaHora.substring(13, 15));
        }
        else if(_separadorFechaHora.countTokens()==1) {
          // Formato yyyyMMdd
          _year = Integer.parseInt(fechaHora.substring(0, 4));
          _month = Integer.parseInt(fechaHora.substring(4, 6));
          _day = Integer.parseInt(fechaHora.substring(6, 8));
          _horas = 0;
          _minutos = 0;
          _segundos = 0;
        }
      }
      if (_year == -1) {
        trazaLog("Error al crear el objeto CalendarioAdq");
      }
      Locale miLocale = new Locale("es", "ES");
      gTime = (GregorianCalendar) GregorianCalendar.getInstance(zonaHoraria, miLocale);
      // Calendar months are zero-based, so month 3 is stored as 2. Out-of-range fields are
      // normalised by the lenient calendar, not rejected here.
      gTime.set(_year, _month - 1, _day, _horas, _minutos, _segundos);
      // getInstance starts from the current time, so leftover milliseconds would otherwise make
      // before, after and between depend on when the object was built.
      gTime.set(Calendar.MILLISECOND, 0);
      if (compruebaFormato(this, _day, _month, _year, _horas, _minutos, _segundos) == false)  {
        throw (new Exception ("Formato de fecha no válido (dd/mm/aaaa hh:mm:ss):" +fechaHora));
      }
    }
    catch (Exception exFech){
     // Every failure, including number-format and missing-token errors, is rethrown as the same
     // message, so callers see only one exception type.
     throw new Exception("Formato de fecha no válido (dd/mm/aaaa hh:mm:ss): " +fechaHora);
    }
  }

  /**
   * @param dia int
   * @param mes int
   * @param anio int
   * @throws Exception
   */
  public CalendarioAdq(int dia, int mes, int anio) throws Exception  {
    Locale miLocale = new Locale("es", "ES");
    gTime = (GregorianCalendar) GregorianCalendar.getInstance(zonaHoraria, miLocale);
    // Time is forced to midnight, so the read-back check compares against zeros.
    gTime.set(anio, mes - 1, dia, 0, 0, 0);
    gTime.set(Calendar.MILLISECOND, 0);
    if ( compruebaFormato(this, dia, mes, anio, 0 ,0, 0) == false )  {
      throw (new Exception ("Fecha no válida "+dia+""+mes+""+anio));
    }
  }

  /**
   * @param dia int
   * @param mes int
   * @param anio int
   * @param hora int
   * @param minuto int
   * @param segundo int
   * @throws Exception
   */
  public CalendarioAdq(int dia, int mes, int anio, int hora, int minuto, int segundo) throws Exception  {
    Locale miLocale = new Locale("es", "ES");
    gTime = (GregorianCalendar) GregorianCalendar.getInstance(zonaHoraria, miLocale);
    gTime.set(anio, mes - 1, dia, hora, minuto, segundo);
    gTime.set(Calendar.MILLISECOND, 0);
    if (compruebaFormato(this, dia, mes, anio, hora, minuto, segundo) == false)  {
      throw (new Exception ("Fecha no válida "+dia+""+mes+""+anio+" "+hora+""+minuto+""+segundo));
    }
  }

  /**
   * Detects overflow by comparing the requested fields with those the calendar actually holds. Day
   * 31 of month 2 rolls into month 3, so the day reads back as a different value and the result is
   * false. Hour 24 likewise becomes 00 of the next day.
   */
  private boolean compruebaFormato(CalendarioAdq preCalendario, int dia, int mes, int anio, int hora, int minuto, int segundo) {
    if (anio == Integer.parseInt(preCalendario.getAnio()) &&
    mes == Integer.parseInt(preCalendario.getMes()) &&
    dia == Integer.parseInt(preCalendario.getDia()) &&
    hora == Integer.parseInt(preCalendario.getHora()) &&
    minuto == Integer.parseInt(preCalendario.getMinutos()) &&
    segundo == Integer.parseInt(preCalendario.getSegundos())) {
      return true;
    }
    return false;
  }

  /**
   * True exactly when the String constructor accepts the text; the instance is discarded.
   */
  public static boolean esValida(String fecha) {
    try{
      new CalendarioAdq(fecha);
      return true;
    }
    catch(Exception exx) {
      return false;
    }
  }

  /**
   * Each of the cantidad steps moves one day and then keeps moving in the same direction while the
   * day is a weekend or listed holiday, so cantidad counts working days. Friday plus 1 lands on
   * Monday. Zero leaves the date alone even if it falls on a holiday.
   */
  private void addDias(int cantidad){
    if(cantidad>=0) {
      for(int i=0;i<cantidad;i++) {
        this.gTime.add(Calendar.DATE, 1);
        while(this.esFestivo()) this.gTime.add(Calendar.DATE, 1);
      }
    }
    else {
      for(int i=0;i>cantidad;i--) {
        this.gTime.add(Calendar.DATE, -1);
        while(this.esFestivo()) this.gTime.add(Calendar.DATE, -1);
      }
    }
  }

  public boolean after(CalendarioAdq afterCalendario) {
    // Strict comparison; equal instants give false.
    if(this.gTime.after(afterCalendario.gTime)) return true;
    else return false;
  }

  private void addHoras(int cantidad) {
    this.gTime.add(Calendar.HOUR_OF_DAY, cantidad);
  }

  private void addMinutos(int cantidad) {
    this.gTime.add(Calendar.MINUTE, cantidad);
  }

  private void addSegundos(int cantidad) {
    this.gTime.add(Calendar.SECOND, cantidad);
  }

  /**
   * Only "MINUTOS" and "DIAS" are acted on, compared case-sensitively. Any other text leaves the
   * date unchanged, and a null text throws.
   */
  public void addTiempo(String tiempo, int cantidad) {
    if(tiempo.equals("MINUTOS")) {
      if(cantidad>=0) {
        // Minutes since 08:00. Before 08:00 this is negative, and Java division truncates toward
        // zero: 06:00 plus 30 gives -90, so 0 days and a remainder of -90 from 08:00, which lands
        // on 06:30.
        int nMin = (Integer.parseInt(this.getHora())-Integer.parseInt(InicioJornada))*60;
        nMin += Integer.parseInt(this.getMinutos());
        nMin += cantidad;
        this.gTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(InicioJornada));
        this.gTime.set(Calendar.MINUTE, 0);
        // getDuracionJornada() is the working day in minutes, (20 - 08) * 60 = 720. nMin is
        // counted from the start of the day, so 18:30 + 150 gives (18-8)*60 + 30 + 150 = 780,
        // which is 1 working day plus 60 minutes: the next working day at 09:00.
        int nDias = nMin / getDuracionJornada();
        this.addDias(nDias);
        int restMin = nMin % getDuracionJornada();
        this.addMinutos(restMin);
      }
      else {
        // For negative amounts the offset is measured back from 20:00. 09:00 minus 120 gives -660
        // - 120 = -780, so -1 working day to the previous working day at 20:00. The -60 remainder
        // then brings it to 19:00.
        int nMin = (Integer.parseInt(this.getHora())-Integer.parseInt(FinJornada))*60;
        nMin += Integer.parseInt(this.getMinutos());
        nMin += cantidad;
        this.gTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(FinJornada));
        this.gTime.set(Calendar.MINUTE, 0);
        int nDias = nMin / getDuracionJornada();
        this.addDias(nDias);
        int restMin = nMin % getDuracionJornada();
        this.addMinutos(restMin);
      }
    }
    if(tiempo.equals("DIAS")) {
      this.addDias(cantidad);
    }
  }

  /**
   * Unlike addTiempo, the current hour is ignored. Each whole 720-minute block becomes a working
   * day and the rest is added as clock minutes, so 900 minutes is one working day plus 180 minutes
   * with no clamp to the 08–20 window.
   */
  public void addTiempoNoER(String tiempo, int cantidad) {
    if(tiempo.equals("MINUTOS")) {
      if(cantidad>=0) {
        int nMin = cantidad;
        int nDias = nMin / getDuracionJornada();
        this.addDias(nDias);
        int restMin = nMin % getDuracionJornada();
        this.addMinutos(restMin);
      }
      else {
        int nMin = cantidad;
        int nDias = nMin / getDuracionJornada();
        this.addDias(nDias);
        int restMin = nMin % getDuracionJornada();
        this.addMinutos(restMin);
      }
    }
    if(tiempo.equals("DIAS")) {
      this.addDias(cantidad);
    }
  }

  public boolean before(CalendarioAdq beforeCalendario) {
    if(this.gTime.before(beforeCalendario.gTime)) return true;
    else return false;
  }

  /**
   * Exclusive at both ends: an instant equal to either bound is outside.
   */
  public boolean between(CalendarioAdq minCalendario, CalendarioAdq maxCalendario) {
     if(this.gTime.before(maxCalendario.gTime) &&
      this.gTime.after(minCalendario.gTime)) return true;
     else return false;
  }

  /**
   * 720 with the current 08 and 20 bounds. addTiempo and addTiempoNoER divide by this to turn
   * minutes into working days.
   */
  public static int getDuracionJornada() {
    int duracion = (Integer.parseInt(FinJornada)-Integer.parseInt(InicioJornada))*60;
    return duracion;
  }

  /**
   * DAY_OF_WEEK 1 is Sunday and 7 is Saturday. Holidays match by exact string, which relies on
   * getDia and getMes being zero-padded like the "dd/mm/yyyy" strings from the query.
   */
  public boolean esFestivo() {
    String nFecha = getDia()+"/"+getMes()+"/"+getAnio();
    String nFestivo;
    int nSemana = gTime.get(Calendar.DAY_OF_WEEK);
    if(nSemana == 1 || nSemana == 7) return true;
    for(int i=0;i<vFestivos.size();i++) {
      nFestivo = (String) vFestivos.get(i);
      if(nFestivo.equals(nFecha)) return true;
    }
    return false;
  }

  public boolean estaEnVentana(CalendarioAdq refCalendario, int min, int max, String tiempo) {
    try{
      // Copies are built through the field constructor, so they carry no holiday list. Shifting
      // them by addTiempo skips weekends only, and the reference object is left untouched.
      CalendarioAdq minRefCalendario = new CalendarioAdq(Integer.parseInt(refCalendario.getDia()),
                                                         Integer.parseInt(refCalendario.getMes()),
                                                         Integer.parseInt(refCalendario.getAnio()),
                                                         Integer.parseInt(refCalendario.getHora()),
                                                         Integer.parseInt(refCalendario.getMinutos()),
                                                         Integer.parseInt(refCalendario.getSegundos()));
      CalendarioAdq maxRefCalendario = new CalendarioAdq(Integer.parseInt(refCalendario.getDia()),
                                                         Integer.parseInt(refCalendario.getMes()),
                                                         Integer.parseInt(refCalendario.getAnio()),
                                                         Integer.parseInt(refCalendario.getHora()),
                                                         Integer.parseInt(refCalendario.getMinutos()),
                                                         Integer.parseInt(refCalendario.getSegundos()));
      minRefCalendario.addTiempo(tiempo, min);
      maxRefCalendario.addTiempo(tiempo, max);
      // The window is exclusive, and any exception while copying or shifting yields false after
      // logging.
      return this.between(minRefCalendario,maxRefCalendario);
    }
    catch(Exception ex) {
      trazaLog ("Error en el metodo estaEnVentana. Exception: " +ex);
      return false;
    }
  }
  /**
   * Each getter builds a fresh SimpleDateFormat in the same zone and returns zero-padded digits.
   * Callers such as compruebaFormato and addTiempo parse these back with Integer.parseInt.
   */
  public String getAnio() {
    SimpleDateFormat formatoAnio = new SimpleDateFormat("yyyy");
    formatoAnio.setTimeZone(zonaHoraria);
    return formatoAnio.format(gTime.getTime());
  }

  public String getDia() {
    SimpleDateFormat formatoDias = new SimpleDateFormat("dd");
    formatoDias.setTimeZone(zonaHoraria);
    return formatoDias.format(gTime.getTime());
  }

  public String getFechaFormato(String formato) {
    SimpleDateFormat fechaFormato = new SimpleDateFormat(formato);
    fechaFormato.setTimeZone(zonaHoraria);
    return fechaFormato.format(gTime.getTime());
  }

  /**
   * Returns the union of regional and national holiday dates. If the query fails, or con is null,
   * the error is logged and whatever rows were read so far, possibly none, are returned.
   */
  private Vector getFestivos() {
    Statement stm = null;
    ResultSet rs = null;
    Vector vFest = new Vector();
    try {
      stm = con.createStatement();
      rs = stm.executeQuery("SELECT to_char(DIA, 'dd/mm/yyyy') from "
                          + "(SELECT DISTINCT(DIA) from FESTIVO_AUTONOMICO WHERE COMUNIDAD = '15' "
                          + "UNION SELECT DISTINCT(DIA) from FESTIVO_NACIONAL) ORDER BY DIA");
      while (rs.next()) {
        vFest.addElement(rs.getString(1));
      }
    }
    catch (Exception e) {
      trazaLog("Error al cargar los festivos. Exception: "+ e);
    }
    finally {
      // The ResultSet is closed before its Statement, and close errors are ignored so one failure
      // does not skip the other close.
      try {
        if(rs != null) {
          try{rs.close();}catch(SQLException rsEx){;}
          rs = null;
        }
        if(stm != null) {
          try{stm.close();}catch(SQLException stmEx){;}
          stm = null;
        }
      }
      catch(Exception esql) {
        trazaLog("Error Exception en el metodo getFestivos: "+esql);
      }
    }
    return vFest;
  }

  public String getHora() {
    SimpleDateFormat formatoHora = new SimpleDateFormat("HH");
    formatoHora.setTimeZone(zonaHoraria);
    return formatoHora.format(gTime.getTime());
  }

  public String getMes() {
    SimpleDateFormat formatoMes = new SimpleDateFormat("MM");
    formatoMes.setTimeZone(zonaHoraria);
    return formatoMes.format(gTime.getTime());
  }

   public String getMinutos() {
    SimpleDateFormat formatoMinutos = new SimpleDateFormat("mm");
    formatoMinutos.setTimeZone(zonaHoraria);
    return formatoMinutos.format(gTime.getTime());
  }

  public String getSegundos() {
    SimpleDateFormat formatoSegundos = new SimpleDateFormat("ss");
    formatoSegundos.setTimeZone(zonaHoraria);
    return formatoSegundos.format(gTime.getTime());
  }

  public String getSQLFormat() {
    // The to_date mask matches toString's "dd/MM/yyyy HH:mm:ss" layout, so the text round-trips
    // into an Oracle DATE.
    return "to_date('"+toString()+"'"+",'dd/mm/yyyy hh24:mi:ss')";
  }

  /**
   * Only the hour is checked: 19:59 is inside the working day, while 20:00 and 07:59 are outside.
   */
  public boolean inJornada() {
    if(Integer.parseInt(this.getHora()) >= Integer.parseInt(InicioJornada) &&
       Integer.parseInt(this.getHora()) < Integer.parseInt(FinJornada)) {
      return true;
    }
    else {
      return false;
    }
  }

  public String toString() {
    SimpleDateFormat fechaString = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
    fechaString.setTimeZone(zonaHoraria);
    return fechaString.format(gTime.getTime());
  }

  public String getDelete() {
    return null;
  }

  public String getInsert() {
    return null;
  }

  public String getSelect() {
    return null;
  }

  public String getupdate() {
    return null;
  }

  public boolean load(ResultSet r) {
    return false;
  }

  /**
   * Writes to standard output; synchronized on this instance.
   */
  private synchronized void trazaLog(String text) {
    System.out.println (text);
  }

  private synchronized void trazaLog(Exception e) {
    System.out.println ("trazaLog Exception: "+e);
  }

}
