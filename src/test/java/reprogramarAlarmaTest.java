/*
 * Runs the reprogramarAlarma main class as a child JVM on the same classpath and checks its exit
 * code, the ALARMA rows for OPER1 and the mail received. The child's working folder is a temp
 * folder holding a copy of jdbc.properties and an H2 database built from schema.sql; the checks
 * only hold if that file points the child at this adq database. A GreenMail SMTP server on a free
 * port is passed in with -Dmail.smtp.port. The tests cover three paths: INTERVALO sets an alarm a
 * fixed number of minutes ahead for each alarm id, REFERENCIA sets it at a fixed hour on a later
 * working day, and validation compares the loaded records against the numbers on record.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * El programa como proceso hijo, en una carpeta temporal con su jdbc.properties, una base H2
 * hecha con schema.sql y un servidor SMTP propio.
 */
public class reprogramarAlarmaTest {

  @RegisterExtension
  static GreenMailExtension correo = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

  @TempDir Path dir;
  private static final ZoneId MADRID = ZoneId.of("Europe/Madrid");
  /**
   * An AER alarm due on 2000-01-01 lets a test see whether the program replaced it or left it
   * alone.
   */
  private static final String ALARMA_VIEJA =
      "insert into ALARMA values ('OPER1VIEJA', 'OPER1', 'OPER1200001019700000', '0', 'AER', DATE '2000-01-01', '9')";

  @BeforeEach
  void crearBase() throws Exception {
    // The child reads jdbc.properties from its working folder, which ejecutar sets to dir.
    Files.copy(Path.of("jdbc.properties"), dir.resolve("jdbc.properties"));
    try (Connection con = conectar()) {
      RunScript.execute(con, new FileReader("schema.sql"));
    }
  }

  private Connection conectar() throws Exception {
    return DriverManager.getConnection("jdbc:h2:" + dir + "/adq;MODE=Oracle", "sa", "");
  }

  private void sql(String... sentencias) throws Exception {
    try (Connection con = conectar(); Statement st = con.createStatement()) {
      for (String s : sentencias) st.execute(s);
    }
  }

  /** Las alarmas de OPER1 con ese id, como fecha de expiración (hora de Madrid). */
  private List<LocalDateTime> alarmas(String idAlarma) throws Exception {
    List<LocalDateTime> fechas = new ArrayList<>();
    try (Connection con = conectar(); Statement st = con.createStatement();
         ResultSet rs = st.executeQuery("select FECHA_EXPIRACION from ALARMA where OPERADOR = 'OPER1' and ID_ALARMA = '" + idAlarma + "'")) {
      while (rs.next()) fechas.add(rs.getObject(1, LocalDateTime.class));
    }
    return fechas;
  }

  private int ejecutar(String clave, String validar, String idAlarma) throws Exception {
    // Arguments: operator, mode, validate flag, record table and alarm id.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-cp", System.getProperty("java.class.path"),
        "-Dmail.smtp.port=" + correo.getSmtp().getPort(), "-Dmail.mime.charset=UTF-8",
        "reprogramarAlarma", "OPER1", clave, validar, "ADQ_ER", idAlarma)
        .directory(dir.toFile()).redirectErrorStream(true)
        .redirectOutput(new File(dir.toFile(), "salida.log")).start();
    return p.waitFor();
  }

  private static void cercaDe(LocalDateTime esperada, LocalDateTime real) {
    // One minute of slack, because the expected time is taken only after the child has ended.
    assertTrue(Duration.between(esperada, real).abs().getSeconds() < 60, esperada + " / " + real);
  }

  @Test
  void intervaloBorraLaAlarmaYLaCreaDentroDeLosMinutosDelProceso() throws Exception {
    sql(ALARMA_VIEJA);
    // The second run, for another id, must leave AER alone, and the old AER row is replaced,
    // leaving one.
    assertEquals(0, ejecutar("INTERVALO", "false", "AER"));
    assertEquals(0, ejecutar("INTERVALO", "false", "ACP"));
    List<LocalDateTime> aer = alarmas("AER");
    assertEquals(1, aer.size());
    cercaDe(LocalDateTime.now(MADRID).plusMinutes(30), aer.get(0));
    cercaDe(LocalDateTime.now(MADRID).plusMinutes(60), alarmas("ACP").get(0));
  }

  /**
   * Like the helper in CalendarioAdqTest, but it also skips one given holiday; null never matches.
   */
  private static LocalDate laborable(LocalDate dia, LocalDate festivo) {
    do dia = dia.plusDays(1);
    while (dia.equals(festivo) || dia.getDayOfWeek() == DayOfWeek.SATURDAY || dia.getDayOfWeek() == DayOfWeek.SUNDAY);
    return dia;
  }

  @Test
  void referenciasEnDiasLaborablesAHoraFija() throws Exception {
    LocalDate hoy = LocalDate.now(MADRID);
    // The first weekday after today becomes a national holiday.
    LocalDate festivo = laborable(hoy, null);
    sql("insert into FESTIVO_NACIONAL values (DATE '" + festivo + "')",
        "update PARAMETRO set VALOR = '000000' where CLAVE = 'HORA REFERENCIA CP'");
    assertEquals(0, ejecutar("REFERENCIA", "false", "AER"));
    assertEquals(0, ejecutar("REFERENCIA", "false", "ACP"));

    LocalDate dia = hoy;
    // AER is expected on the third working day after today at 21:00; with Monday as today and
    // Tuesday as holiday, that is Friday 21:00.
    for (int i = 0; i < 3; i++) dia = laborable(dia, festivo);
    assertEquals(List.of(dia.atTime(21, 0)), alarmas("AER"));
    // ACP is expected on the first working day after the holiday, at the midnight set above.
    assertEquals(List.of(laborable(hoy, festivo).atStartOfDay()), alarmas("ACP"));

    assertEquals(0, ejecutar("REFERENCIA", "false", "AMV"));
    assertEquals(0, ejecutar("REFERENCIA", "false", "AER"));
    // AMV gets the same day and hour as AER.
    assertEquals(List.of(dia.atTime(21, 0)), alarmas("AMV"));
  }

  private void carga(int registros) throws Exception {
    // 1000 numbers for OPER1 and the given count of 160-character records.
    sql(ALARMA_VIEJA,
        "insert into NUMERACION_PORTADA select 'OPER1', X from SYSTEM_RANGE(1, 1000)",
        "insert into ADQ_ER select RPAD('R', 160, 'X') from SYSTEM_RANGE(1, " + registros + ")");
  }

  @Test
  void validacionAlLimiteDelPorcentajeNoTocaLaAlarma() throws Exception {
    // With 900 of 1000, i.e. 90%, validation passes: the old alarm stays and no mail is sent.
    carga(900);
    assertEquals(0, ejecutar("INTERVALO", "true", "AER"));
    assertEquals(List.of(LocalDateTime.of(2000, 1, 1, 0, 0)), alarmas("AER"));
    assertEquals(0, correo.getReceivedMessages().length);
  }

  @Test
  void validacionCortaAvisaPorCorreoYReprograma() throws Exception {
    carga(899);
    // With 899, the run ends with code 255, sends one mail and sets AER 30 minutes ahead.
    assertEquals(255, ejecutar("INTERVALO", "true", "AER"));
    assertEquals(1, correo.getReceivedMessages().length);
    assertEquals("No se ha completado la Adquisición: ", correo.getReceivedMessages()[0].getSubject());
    List<LocalDateTime> aer = alarmas("AER");
    assertEquals(1, aer.size());
    cercaDe(LocalDateTime.now(MADRID).plusMinutes(30), aer.get(0));
  }
}
