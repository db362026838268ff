/*
 * Checks smaller rules directly on Main, Mixer and Foto instead of running a job. parseArgs is
 * expected to turn each "-i dir[:seconds]" into a map entry holding the offset in milliseconds,
 * numeraFotos to zero-pad the numbers to the width of the largest one, and getExtension to take
 * the last dot of the file name only.
 */
package test.enrique.java.foto.mixer;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Map;

import org.junit.Test;

/**
 * The rules the jobs rest on: the offset of -i, the prefix width and the extension.
 */
public class ReglasTest
{
    @Test
    public void offsetDeOrigen()
    {
        // stderr is swapped only around the parse, inside try/finally, so it is restored even if
        // parseArgs throws.
        PrintStream errOriginal = System.err;
        ByteArrayOutputStream errores = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errores, true));
        Map<String,Long> origenes;
        try
        {
            // Three inputs are given: a valid offset of 90 seconds, none at all, and one that is
            // not a number.
            origenes = new Main().parseArgs(new String[] { "-n", "x", "-o", "d", "-i", "uno:90", "-i", "dos", "-i", "tres:abc" }).getDirectoriosOrigen();
        }
        finally
        {
            System.setErr(errOriginal);
        }
        assertEquals(Long.valueOf(90000), origenes.get("uno"));
        assertEquals(Long.valueOf(0), origenes.get("dos"));
        assertEquals(Long.valueOf(0), origenes.get("tres"));
        assertEquals(3, origenes.size());
        // Two warnings are expected, matching the two entries without a usable offset; both of
        // them fall back to 0.
        String aviso = "Parsing offset failed.  " + System.lineSeparator();
        assertEquals(aviso + aviso, errores.toString());
    }

    @Test
    public void anchoDelPrefijo()
    {
        // Ten photos give a largest number of 10, so every prefix is expected to be two digits
        // wide, 1 becoming "01".
        Mixer mixer = new Mixer();
        for (int i = 0; i < 10; i++)
            mixer.getFotos().add(new Foto());
        mixer.numeraFotos();
        assertEquals("01", mixer.getFotos().get(0).getPrefijo());
        assertEquals("09", mixer.getFotos().get(8).getPrefijo());
        assertEquals("10", mixer.getFotos().get(9).getPrefijo());
    }

    @Test
    public void extension()
    {
        // The folder "dir.x" contains a dot, yet only the file name's last dot counts; a name
        // without a dot gives an empty string.
        Foto foto = new Foto();
        foto.setArchivo(new File("dir.x/a.b.jpg"));
        assertEquals(".jpg", foto.getExtension());
        foto.setArchivo(new File("dir.x/sinpunto"));
        assertEquals("", foto.getExtension());
    }
}
