/*
 * Runs whole jobs through Main.main against folders created in a JUnit temporary folder, with
 * stdout and stderr captured so printed output can be checked as well as the files written. Each
 * test builds photos with fixed contents and modification times, calls main with command-line
 * options, then checks the names, contents and times in the destination. The tests cover merging
 * cameras with a clock offset, a simulated run that only prints, EXIF dates taking the place of
 * modification times, and argument errors.
 */
package test.enrique.java.foto.mixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of the program, run through Main.main on folders made by the test.
 */
public class MainTest
{
    /**
     * One hour in milliseconds, the unit every offset and timestamp in these tests is expressed
     * in.
     */
    private static final long HORA = 3600000L;
    /**
     * Fixed base timestamp in milliseconds from which each photo time is built, so expected times
     * can be written as sums.
     */
    private static final long BASE = 1700000000000L;

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * The real streams are kept when the instance is built so restauraSalida can put them back
     * after each test has redirected them.
     */
    private final PrintStream outOriginal = System.out;
    private final PrintStream errOriginal = System.err;
    private final ByteArrayOutputStream salida = new ByteArrayOutputStream();
    private final ByteArrayOutputStream errores = new ByteArrayOutputStream();

    @Before
    public void capturaSalida()
    {
        // Autoflush makes each println reach the buffer at once, so salida.toString() sees
        // everything main printed.
        System.setOut(new PrintStream(salida, true));
        System.setErr(new PrintStream(errores, true));
    }

    @After
    public void restauraSalida()
    {
        System.setOut(outOriginal);
        System.setErr(errOriginal);
    }

    /**
     * Creates the folder if needed and stamps the file with the given time; the assertion fails
     * the test at once if the file system refuses the time, because the expected ordering depends
     * on it.
     */
    private File creaFoto(File directorio, String nombre, String contenido, long fecha) throws IOException
    {
        directorio.mkdirs();
        File foto = new File(directorio, nombre);
        FileUtils.writeStringToFile(foto, contenido, "UTF-8");
        assertTrue(foto.setLastModified(fecha));
        return foto;
    }

    private String contenido(File archivo) throws IOException
    {
        return FileUtils.readFileToString(archivo, "UTF-8");
    }

    @Test
    public void mezclaYCopiaConOffset() throws IOException
    {
        File cam1 = new File(carpeta.getRoot(), "cam1");
        File cam2 = new File(carpeta.getRoot(), "cam2");
        File destino = new File(carpeta.getRoot(), "destino");
        creaFoto(cam1, "a.jpg", "A", BASE);
        creaFoto(cam1, "b.png", "B", BASE + 2 * HORA);
        // a subdirectory is not a photo and is skipped
        new File(cam1, "sub").mkdir();
        // cam2's clock runs an hour ahead: 2h30 - 1h = 1h30, between a and b
        creaFoto(cam2, "c.jpg", "C", BASE + HORA + HORA / 2 + HORA);

        // The ":3600" suffix is an offset in seconds taken away from cam2's times, so c counts as
        // 1h30 and the expected order is a, c, b, numbered 1 to 3 with the name and each source
        // extension.
        Main.main(new String[] { "-n", "viaje", "-i", cam1.getPath(), "-i", cam2.getPath() + ":3600", "-o", destino.getPath() });

        String[] nombres = destino.list();
        Arrays.sort(nombres);
        // The listing holds exactly three entries, so the "sub" folder produced nothing in the
        // destination.
        assertArrayEquals(new String[] { "1viaje.jpg", "2viaje.jpg", "3viaje.png" }, nombres);
        assertEquals("A", contenido(new File(destino, "1viaje.jpg")));
        assertEquals("C", contenido(new File(destino, "2viaje.jpg")));
        assertEquals("B", contenido(new File(destino, "3viaje.png")));
        // The copies carry the adjusted times, so c's copy is an hour earlier than its source.
        assertEquals(BASE, new File(destino, "1viaje.jpg").lastModified());
        assertEquals(BASE + HORA + HORA / 2, new File(destino, "2viaje.jpg").lastModified());
        assertEquals(BASE + 2 * HORA, new File(destino, "3viaje.png").lastModified());
    }

    @Test
    public void simulaSinEscribir() throws IOException
    {
        File cam1 = new File(carpeta.getRoot(), "cam1");
        File destino = new File(carpeta.getRoot(), "destino");
        File tarde = creaFoto(cam1, "tarde.jpg", "T", BASE + HORA);
        File pronto = creaFoto(cam1, "pronto", "P", BASE);

        // With -s the expected output is one line per photo giving target path, adjusted time and
        // canonical source path, and the destination must not be created.
        Main.main(new String[] { "-s", "-n", "x", "-i", cam1.getPath() + ":60", "-o", destino.getPath() });

        // The 60-second offset becomes 60000 ms, and "pronto" has no extension, so its target is
        // "1x" with no dot while the later photo gets "2x.jpg".
        String esperado = destino.getPath() + "/1x " + (BASE - 60000) + " " + pronto.getCanonicalPath() + System.lineSeparator()
                + destino.getPath() + "/2x.jpg " + (BASE + HORA - 60000) + " " + tarde.getCanonicalPath() + System.lineSeparator();
        assertEquals(esperado, salida.toString());
        assertFalse(destino.exists());
    }

    @Test
    public void fechaExifAntesQueModificacion() throws IOException
    {
        File cam1 = new File(carpeta.getRoot(), "cam1");
        File destino = new File(carpeta.getRoot(), "destino");
        cam1.mkdirs();
        // exif.jpg has DateTimeOriginal 2020:05:06 07:08:09, read in the JVM's time zone
        long fechaExif = new GregorianCalendar(2020, 4, 6, 7, 8, 9).getTimeInMillis();
        File conExif = new File(cam1, "conexif.jpg");
        try (InputStream recurso = getClass().getResourceAsStream("/exif.jpg"))
        {
            Files.copy(recurso, conExif.toPath());
        }
        // The modification time is later than sinexif's, yet with -e the test expects this photo
        // first, numbered by its EXIF date.
        conExif.setLastModified(BASE + HORA);
        creaFoto(cam1, "sinexif.jpg", "S", BASE);

        Main.main(new String[] { "-e", "-n", "e", "-i", cam1.getPath() + ":10", "-o", destino.getPath() });

        // The EXIF date is expected unchanged, while the 10-second offset still applies to the
        // photo without EXIF data.
        assertEquals(fechaExif, new File(destino, "1e.jpg").lastModified());
        // Compared by length because the copied JPEG is binary and cannot be read as UTF-8 text.
        assertEquals(conExif.length(), new File(destino, "1e.jpg").length());
        assertEquals("S", contenido(new File(destino, "2e.jpg")));
        assertEquals(BASE - 10000, new File(destino, "2e.jpg").lastModified());
    }

    @Test
    public void argumentosErroneos() throws IOException
    {
        File cam1 = new File(carpeta.getRoot(), "a");
        File destino = new File(carpeta.getRoot(), "destino");
        creaFoto(cam1, "a.jpg", "A", BASE);

        // Without -n the expected result is an error on stderr, the usage text on stdout and no
        // destination folder.
        Main.main(new String[] { "-i", cam1.getPath(), "-o", destino.getPath() });
        assertTrue(errores.toString().contains("Missing required option: n"));
        assertTrue(salida.toString().contains("usage: fotos.jar -n nombre"));
        assertFalse(destino.exists());

        // "z" sorts after the existing "a", so nothing may be copied before the missing one is seen
        String falta = new File(carpeta.getRoot(), "z").getPath();
        try
        {
            // The missing input is expected to raise FileNotFoundException whose message is
            // exactly its path.
            Main.main(new String[] { "-n", "x", "-i", cam1.getPath(), "-i", falta, "-o", destino.getPath() });
            throw new AssertionError("sin FileNotFoundException");
        }
        catch (FileNotFoundException e)
        {
            assertEquals(falta, e.getMessage());
        }
        assertFalse(destino.exists());
    }
}
