/*
 * Tests CalendarioAdq: reading four text date formats and numeric fields, strict rejection of
 * impossible dates, adding minutes that jump the weekend once the working day ends, and adding
 * days that skip holidays read from an H2 database. It also tests time windows, strict
 * between/before/after comparisons and the end of the working day. The database test takes its
 * dates from today in Madrid, so it holds on whatever day it runs.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileReader;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.h2.tools.RunScript;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Calendario laboral de Madrid; pasa en cualquier zona horaria de la máquina.
 */
public class CalendarioAdqTest {

  /**
   * JUnit gives each test a fresh empty folder, so the H2 file database made there starts with no
   * rows.
   */
  @TempDir Path dir;

  @Test
  void leeLosCuatroFormatosYRechazaFechasMalas() throws Exception {
    // Compact input is yyyyMMdd HHmmss, and every form prints as dd/MM/yyyy HH:mm:ss, e.g.
    // 20261212 112137 gives 12/12/2026 11:21:37.
    assertEquals("12/12/2026 11:21:37", new CalendarioAdq("20261212 112137").toString());
    assertEquals("12/12/2026 00:00:00", new CalendarioAdq("20261212").toString());
    assertEquals("01/02/2024 10:00:05", new CalendarioAdq("01/02/2024 10:00:05").toString());
    assertEquals("01/02/2024 00:00:00", new CalendarioAdq("01/02/2024").toString());
    assertTrue(CalendarioAdq.esValida("01/02/2024 10:00"));
    assertEquals("to_date('11/12/2026 19:00:00','dd/mm/yyyy hh24:mi:ss')",
                 new CalendarioAdq(11, 12, 2026, 19, 0, 0).getSQLFormat());
    assertEquals("20261211", new CalendarioAdq(11, 12, 2026).getFechaFormato("yyyyMMdd"));

    // 31 February must fail rather than roll over into March.
    assertFalse(CalendarioAdq.esValida("31/02/2026"));
    assertFalse(CalendarioAdq.esValida("01/02/24 10:00"));
    assertFalse(CalendarioAdq.esValida("2026121"));
    assertThrows(Exception.class, () -> new CalendarioAdq(31, 2, 2026));
  }

  @Test
  void sumaMinutosSaltandoElFinDeSemanaYRestaDentroDelDia() throws Exception {
    // 11/12/2026 is a Friday; if the working day ends at 20:00 and restarts at 08:00, 120 minutes
    // are 60 on Friday and 60 from Monday 08:00, giving 09:00.
    CalendarioAdq viernes = new CalendarioAdq("11/12/2026 19:00");
    viernes.addTiempo("MINUTOS", 120);
    assertEquals("14/12/2026 09:00:00", viernes.toString());

    CalendarioAdq manana = new CalendarioAdq("14/12/2026 09:30");
    // A negative amount that stays inside the working day only subtracts, so 09:30 minus 60 is
    // 08:30 the same Monday.
    manana.addTiempo("MINUTOS", -60);
    assertEquals("14/12/2026 08:30:00", manana.toString());
  }

  /**
   * Always moves at least one day forward and skips Saturday and Sunday, so Friday gives Monday.
   */
  private static LocalDate laborable(LocalDate dia) {
    do dia = dia.plusDays(1);
    while (dia.getDayOfWeek() == DayOfWeek.SATURDAY || dia.getDayOfWeek() == DayOfWeek.SUNDAY);
    return dia;
  }

  @Test
  void sumaDiasSaltandoLosFestivosDeLaBaseDeDatos() throws Exception {
    try (Connection con = DriverManager.getConnection("jdbc:h2:" + dir + "/adq;MODE=Oracle", "sa", "")) {
      // schema.sql is read from the working directory, so the test must run from the project root.
      RunScript.execute(con, new FileReader("schema.sql"));
      // Three weekdays in a row after today; with Monday as today they are Tuesday (region 15
      // holiday), Wednesday (national) and Thursday (region 08 holiday).
      LocalDate autonomico = laborable(LocalDate.now(ZoneId.of("Europe/Madrid")));
      LocalDate nacional = laborable(autonomico);
      LocalDate otraComunidad = laborable(nacional);
      PreparedStatement st = con.prepareStatement("insert into FESTIVO_AUTONOMICO values (?, ?)");
      st.setObject(1, autonomico);
      st.setString(2, "15");
      st.executeUpdate();
      st.setObject(1, otraComunidad);
      st.setString(2, "08");
      st.executeUpdate();
      st = con.prepareStatement("insert into FESTIVO_NACIONAL values (?)");
      st.setObject(1, nacional);
      st.executeUpdate();

      CalendarioAdq cal = new CalendarioAdq(con);
      cal.addTiempo("DIAS", 1);
      // One day from today skips the region 15 and national holidays but lands on the region 08
      // one, so only one region's holidays count.
      assertEquals(otraComunidad.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                   cal.getFechaFormato("dd/MM/yyyy"));
    }
  }

  @Test
  void ventanaQueCruzaElFinDeSemanaYLimitesExclusivos() throws Exception {
    CalendarioAdq referencia = new CalendarioAdq(11, 12, 2026, 19, 0, 0);
    // The window runs from 30 working minutes before Friday 19:00 to 120 after, which is Monday
    // 09:00, so 08:30 is inside and 09:30 is not.
    assertTrue(new CalendarioAdq("14/12/2026 08:30").estaEnVentana(referencia, -30, 120, "MINUTOS"));
    assertFalse(new CalendarioAdq("14/12/2026 09:30").estaEnVentana(referencia, -30, 120, "MINUTOS"));

    CalendarioAdq desde = new CalendarioAdq("14/12/2026 08:00");
    CalendarioAdq hasta = new CalendarioAdq("14/12/2026 09:00");
    assertTrue(new CalendarioAdq("14/12/2026 08:30").between(desde, hasta));
    // Both ends of the range are excluded.
    assertFalse(desde.between(desde, hasta));
    assertFalse(hasta.between(desde, hasta));
    // After the pause, a value built from the same text must still equal hasta, so the current
    // clock must not leak into times read from text.
    Thread.sleep(5);
    CalendarioAdq otraVez = new CalendarioAdq("14/12/2026 09:00");
    assertFalse(otraVez.before(hasta) || otraVez.after(hasta));
  }

  @Test
  void laJornadaTerminaALasVeinte() throws Exception {
    assertTrue(new CalendarioAdq("14/12/2026 19:59").inJornada());
    assertFalse(new CalendarioAdq("14/12/2026 20:00").inJornada());
  }
}
