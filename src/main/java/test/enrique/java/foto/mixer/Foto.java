/*
 * Wraps one image file with a timestamp used for ordering and a numeric prefix that callers assign
 * later. getAdjustedTimestamp picks the time: the Exif original date when Exif is enabled and
 * readable, otherwise the file's last-modified time minus a per-source offset. Callers combine the
 * prefix and getExtension into a new file name.
 */
package test.enrique.java.foto.mixer;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifSubIFDDirectory;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Foto 
{   
    private File   archivo;
    /**
     * Milliseconds subtracted from the file's last-modified time; it is never applied to an Exif
     * date.
     */
    private long   offset    = 0;
    /**
     * Stays empty until a caller numbers the photo; it becomes the start of the output name.
     */
    private String prefijo   = "";
    private boolean exif     = false;
    
    public Foto()
    {
        this.exif=false;
    }
    
    public Foto(boolean exif)
    {
        this.exif=exif;
    }
    
    public String getPrefijo()
    {
        return prefijo;
    }
    
    public void setPrefijo(String prefijo)
    {
        this.prefijo = prefijo;
    }
    
    public File getArchivo()
    {
        return archivo;
    }
    
    public void setArchivo(File archivo)
    {
        this.archivo = archivo;
    }
    
    public void setOffset(long offset)
    {
        this.offset = offset;
    }
    
    public long getAdjustedTimestamp()
    {
        if (exif)
        {
            // Falls through to the file time when the Exif read fails or finds no date.
            Date exifDate = getExifDate();
            if (exifDate!=null)
                return exifDate.getTime();
        }

        try
        {
            // Example: last-modified 10,000,000 with offset 3,600,000 gives 6,400,000; any
            // exception here, such as from an unset file, yields 0.
            return archivo.lastModified() - this.offset;
        }
        catch (Exception e)
        {
            return 0;
        }
    }
    
    public String getExtension()
    {
        String nombre = archivo.getName();
        // Matches the last dot and everything after it, dot included: "a.b.jpg" gives ".jpg" and
        // "README" gives the empty string.
        Pattern pattern = Pattern.compile("\\.[^\\.]*$");
        Matcher matcher = pattern.matcher(nombre);
        
        if (matcher.find())
            return matcher.group();
        else
            return "";
    }
    
    public Date getExifDate()
    {
        Metadata metadata;
        try 
        {
            metadata = ImageMetadataReader.readMetadata( archivo );
            // obtain the Exif directory
            ExifSubIFDDirectory directory = metadata.getDirectory( ExifSubIFDDirectory.class );
            // query the tag's value
            return directory.getDate( ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL );
            
        } 
        catch (ImageProcessingException ex) 
        {
            Logger.getLogger(Foto.class.getName()).log(Level.FINE, "Exif: No se pudo procesar exif {0}",archivo.getName());
            return null;
        } 
        catch (IOException ex) 
        {
            Logger.getLogger(Foto.class.getName()).log(Level.WARNING, "Exif: IOEcexcption abriendo foto {0}",archivo.getName());
            return null;
        } 
        catch (NullPointerException ex)
        {
            Logger.getLogger(Foto.class.getName()).log(Level.FINE, "Exif: No se pudo obtener tag exifDatetimeOriginal {0}",archivo.getName());
            return null;
        }
    }
}
