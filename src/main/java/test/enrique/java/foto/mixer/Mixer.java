/*
 * Renames photos gathered from several directories into one chronological sequence. perform runs
 * the steps in order: openFotosOrigen adds a Foto for each file to the shared list, ordenaFotos
 * sorts the list by adjusted timestamp, and numeraFotos gives each photo a zero-padded position
 * prefix. Then either copiaFotos writes the copies or escribeOrden only prints the planned result.
 * Numbering must follow sorting, because prefixes come from list position.
 */
package test.enrique.java.foto.mixer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class Mixer 
{
    private List<Foto> fotos;
    
    public Mixer()
    {
        fotos = new ArrayList<Foto>();
    }
    
    public List<Foto> getFotos()
    {
        return this.fotos;
    }
    
    void openFotosOrigen( Map<String,Long> directoriosOrigen, boolean exif ) throws FileNotFoundException 
    {
        Iterator<String> itOrigenes = directoriosOrigen.keySet().iterator();
        while (itOrigenes.hasNext())
        {
            String sOrig = itOrigenes.next();
            File fOrig = new File(sOrig);
            // A missing source, or one that is not a directory, stops the whole run before anything is copied.
            if (!fOrig.isDirectory())
                throw new FileNotFoundException(sOrig);                
            // This offset in milliseconds applies to every file from this directory.
            long timeOffset = directoriosOrigen.get(sOrig).longValue();
            // Every file in the directory is taken, with no filtering by type; subdirectories are skipped.
            File[] arrayFotos = fOrig.listFiles(File::isFile);
            for (int f=0;f<arrayFotos.length;f++)
            {
                Foto fFoto = new Foto(exif);
                fFoto.setArchivo(arrayFotos[f]);
                fFoto.setOffset(timeOffset);                
                this.fotos.add(fFoto);
            }
        }
    }
    
    public void perform( Map<String,Long> directoriosOrigen, String directorioDestino, String nombreComun, boolean exif, boolean sim ) throws IOException   
    {
        openFotosOrigen(directoriosOrigen, exif);
        ordenaFotos();
        numeraFotos();
        
        if (sim)
           escribeOrden(directorioDestino,nombreComun);
        else
            copiaFotos(directorioDestino,nombreComun);
    }

    void copiaFotos(String directorioDestino, String nombreComun) throws IOException 
    {
        File carpeta = new File(directorioDestino);
        // The result of mkdir is ignored, so an existing folder is simply reused.
        carpeta.mkdir();
        
        Iterator<Foto> itFotos = fotos.iterator();
        while (itFotos.hasNext())
        {
            Foto foto = itFotos.next();
            // Prefix and name are joined with no separator: prefix "07", name "viaje" and
            // extension ".jpg" give destino/07viaje.jpg.
            File dest = new File(directorioDestino+"/"+foto.getPrefijo()+nombreComun+foto.getExtension());
            FileUtils.copyFile(foto.getArchivo(),dest);
            // The copy gets the adjusted timestamp, so its modified time reflects the Exif date or
            // the offset correction.
            dest.setLastModified(foto.getAdjustedTimestamp());
        }
    }

    void numeraFotos() 
    {
        // The width equals the number of digits in the photo count: 120 photos give width 3, so
        // position 7 becomes "007".
        int cifrasNecesarias = cifrasNecesarias(fotos);
        
        Iterator<Foto> itFotos = fotos.iterator();
        int posicion = 1;
        while (itFotos.hasNext())
        {
            Foto foto = itFotos.next();
            StringBuilder ordinal = new StringBuilder(Integer.toString(posicion));
            int pad = cifrasNecesarias - ordinal.length();
            while (pad>0)
            {    
                pad--;
                ordinal.insert(0,'0');
            }
            foto.setPrefijo(ordinal.toString());
            posicion++;
        }
    }

    int cifrasNecesarias( List lista ) 
    {        
        // An empty list still yields 1, the length of "0".
        return Integer.toString(lista.size()).length();
    }
    
    private void ordenaFotos()
    {
        // Collections.sort is stable, so photos with equal timestamps keep the order in which they
        // were gathered.
        Collections.sort(this.fotos,new FotoDateComparator());
    }

    private void escribeOrden( String directorioDestino, String nombreComun ) 
    {
        for (Foto foto:this.fotos)
        {
            // One line per photo: target path, adjusted timestamp and canonical source path, with
            // "Error!" printed in place of the path if it cannot be resolved.
            System.out.print(directorioDestino+"/"+foto.getPrefijo()+nombreComun+foto.getExtension()+' '+foto.getAdjustedTimestamp());   
            try 
            {
                System.out.print(" "+foto.getArchivo().getCanonicalPath());
            }
            catch (IOException e)
            {
                System.out.print("Error!");
            }
            System.out.println();
        }
    }
}
