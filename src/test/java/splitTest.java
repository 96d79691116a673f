/*
 * Tests split.parseFile, which unzips a gzip file and writes its fixed-length records one per
 * line: 160 characters for AdquisicionDiaria and 303 for AdquisicionCP. A short tail is dropped,
 * and the input is deleted after a successful run. AdquisicionPTS goes through parseo_pts.sh,
 * found from the project root. A missing file or broken gzip must throw, and a missing file must
 * leave no output.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * split, con la raíz del proyecto como directorio de trabajo (parseo_pts.sh).
 */
public class splitTest {

  @TempDir Path dir;

  /**
   * Gzips ASCII text so the test controls every input byte.
   */
  private Path gzip(String nombre, String contenido) throws Exception {
    Path gz = dir.resolve(nombre);
    try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(gz))) {
      out.write(contenido.getBytes("US-ASCII"));
    }
    return gz;
  }

  @Test
  void registrosFijosUnoPorLinea() throws Exception {
    String a = "A".repeat(160), b = "B".repeat(160), c = "C".repeat(160);
    // The 4-byte COLA is shorter than a record and must not appear in the output.
    Path gz = gzip("diaria.dat.gz", a + b + c + "COLA");
    new split("AdquisicionDiaria").parseFile(gz.toString(), dir + "/diaria.txt");
    assertEquals(List.of(a, b, c), Files.readAllLines(dir.resolve("diaria.txt")));
    assertFalse(Files.exists(gz));

    String cp = "P".repeat(303);
    gz = gzip("cp.dat.gz", cp + cp);
    new split("AdquisicionCP").parseFile(gz.toString(), dir + "/cp.txt");
    assertEquals(List.of(cp, cp), Files.readAllLines(dir.resolve("cp.txt")));
  }

  @Test
  void ptsPasaPorElScript() throws Exception {
    // Lines in PTS input come out as they are.
    Path gz = gzip("pts.gz", "600000001;OPER1\n600000002;OPER2\n");
    new split("AdquisicionPTS").parseFile(gz.toString(), dir + "/pts.txt");
    assertEquals(List.of("600000001;OPER1", "600000002;OPER2"), Files.readAllLines(dir.resolve("pts.txt")));
  }

  @Test
  void sinFicheroDeEntradaOGzipRotoFalla() throws Exception {
    assertThrows(Exception.class, () -> new split("AdquisicionDiaria").parseFile(dir + "/no_existe.gz", dir + "/salida.txt"));
    assertThrows(Exception.class, () -> new split("AdquisicionPTS").parseFile(dir + "/no_existe", dir + "/salida_pts.txt"));
    assertFalse(Files.exists(dir.resolve("salida.txt")));
    assertFalse(Files.exists(dir.resolve("salida_pts.txt")));

    byte[] gz = Files.readAllBytes(gzip("pts.gz", "600000001;OPER1\n".repeat(100)));
    // Cutting 10 bytes removes the 8-byte gzip trailer of CRC and length plus 2 bytes of data, so
    // the stream cannot finish.
    Files.write(dir.resolve("pts.gz"), java.util.Arrays.copyOf(gz, gz.length - 10));
    assertThrows(Exception.class, () -> new split("AdquisicionPTS").parseFile(dir + "/pts.gz", dir + "/pts.txt"));
  }
}
