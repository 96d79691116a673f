/*
 * Tests the FTP wrapper against MockFtpServer, an in-memory Unix file system served on 127.0.0.1.
 * Before each test, a fresh tree holding only /datos is served, the client logs in and changes to
 * /datos; after each test, the client closes before the server stops. The checks cover byte-exact
 * upload and download. They also check that getFile with a local folder picks the .pdb with the
 * latest date in its name, turns CRLF into LF locally, renames the remote file to .processed and
 * fails with 10001 when no .pdb exists.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * FTP contra un servidor FTP propio en 127.0.0.1, puerto 21.
 */
public class FTPTest {

  @TempDir Path dir;
  private FakeFtpServer servidor;
  /**
   * The test keeps this file system to read and list remote files directly, without going through
   * FTP.
   */
  private UnixFakeFileSystem ficheros;
  private FTP ftp;

  @BeforeEach
  void arrancar() throws Exception {
    ficheros = new UnixFakeFileSystem();
    ficheros.add(new DirectoryEntry("/datos"));
    servidor = new FakeFtpServer();
    // The FtpBean client always connects to port 21, so the server must listen there.
    servidor.setServerControlPort(21);
    servidor.setSystemName("UNIX");
    servidor.setFileSystem(ficheros);
    // Home is the root, so the absolute path /datos resolves after login.
    servidor.addUserAccount(new UserAccount("adq", "clave", "/"));
    servidor.start();
    ftp = new FTP("127.0.0.1", "adq", "clave");
    ftp.openConnection();
    ftp.changeDirectory("/datos");
  }

  @AfterEach
  void parar() throws Exception {
    ftp.closeConnection();
    servidor.stop();
  }

  private String remoto(String ruta) throws Exception {
    // Reads a remote file straight from the fake file system and decodes its bytes as ASCII.
    try (InputStream in = ((FileEntry) ficheros.getEntry(ruta)).createInputStream()) {
      return new String(in.readAllBytes(), "US-ASCII");
    }
  }

  @Test
  void subeYDescargaUnFichero() throws Exception {
    Path local = dir.resolve("envio.txt");
    Files.writeString(local, "linea 1\r\nlinea 2\r\n");
    ftp.putFile("envio.txt", local.toString());
    // CRLF arrives unchanged because transfers are binary.
    assertEquals("linea 1\r\nlinea 2\r\n", remoto("/datos/envio.txt"));

    Path bajado = dir.resolve("bajado.txt");
    ftp.getFile("envio.txt", bajado.toString());
    assertEquals("linea 1\r\nlinea 2\r\n", Files.readString(bajado));
  }

  @Test
  void descargaElPdbMasRecienteConvertidoYLoMarcaProcesado() throws Exception {
    // Dates are dd_MM_yyyy, so the latest is 03_02_2026 even though 28_12_2025 sorts last as text;
    // the later 04_02_2026 is a .txt and is ignored.
    ficheros.add(new FileEntry("/datos/28_12_2025_sis.pdb", "antiguo\n"));
    ficheros.add(new FileEntry("/datos/15_01_2026_sis.pdb", "enero\n"));
    ficheros.add(new FileEntry("/datos/03_02_2026_sis.pdb", "reg 1\r\nreg 2\r\n"));
    ficheros.add(new FileEntry("/datos/01_02_2026_sis.pdb", "febrero\n"));
    ficheros.add(new FileEntry("/datos/04_02_2026_sis.txt", "otro\n"));

    // The argument is the local folder with a trailing slash; the chosen remote name is returned.
    assertEquals("03_02_2026_sis.pdb", ftp.getFile(dir + "/"));

    assertEquals("reg 1\nreg 2\n", Files.readString(dir.resolve("03_02_2026_sis.pdb")));
    assertFalse(ficheros.exists("/datos/03_02_2026_sis.pdb"));
    // The remote file is renamed, not rewritten, so it keeps CRLF while the local copy has LF.
    assertEquals("reg 1\r\nreg 2\r\n", remoto("/datos/03_02_2026_sis.processed"));
    assertTrue(ficheros.exists("/datos/15_01_2026_sis.pdb"));
  }

  @Test
  void pdbConPrefijoDelanteDeLaFecha() throws Exception {
    // Text before the date in the name still lets the date be found.
    ficheros.add(new FileEntry("/datos/bdr_15_01_2026_sis.pdb", "enero\n"));
    ficheros.add(new FileEntry("/datos/bdr_03_02_2026_sis.pdb", "febrero\n"));
    assertEquals("bdr_03_02_2026_sis.pdb", ftp.getFile(dir + "/"));
    assertTrue(ficheros.exists("/datos/bdr_03_02_2026_sis.processed"));
  }

  @Test
  void sinFicheroPdbFallaCon10001() throws Exception {
    ficheros.add(new FileEntry("/datos/04_02_2026_sis.txt", "otro\n"));
    Exception e = assertThrows(Exception.class, () -> ftp.getFile(dir + "/"));
    // The failure is recognised only by 10001 in the message; the message is shown when the check
    // fails.
    assertTrue(e.getMessage().contains("10001"), e.getMessage());
  }
}
