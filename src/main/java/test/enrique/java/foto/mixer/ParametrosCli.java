/*
 * Holds the parsed command-line values that Main passes to Mixer. Sources live in a TreeMap, so
 * they are iterated in sorted path order, and that order decides the order in which photos are
 * gathered.
 */
package test.enrique.java.foto.mixer;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ParametrosCli {
    
    private String directorioDestino=null;
    private String nombreComun=null;
    private Map<String,Long> directoriosOrigen;
    private boolean exif = false;
    private boolean sim = false;
    
    
    public ParametrosCli()
    {
        // Created here so the getter never returns null.
        directoriosOrigen = new TreeMap<>();
    }
    
    public boolean getExif()
    {
        return this.exif;
    }
    
    public void setExif(boolean exif)
    {
         this.exif=exif;
    }
    
    /**
     * A key-set view of the same map, so it reflects later additions.
     */
    public Set<String> getDirectoriosOrigenRaw()
    {
        return this.directoriosOrigen.keySet();
    }
    
    public String getDirectorioDestino()
    {
        return this.directorioDestino;
    }
    
    /**
     * Returns the live map, not a copy; Main adds sources through it.
     */
    public Map<String,Long> getDirectoriosOrigen()
    {
        return this.directoriosOrigen;
    }
    
    public String getNombreComun()
    {
        return this.nombreComun;
    }
        
    public void setDirectorioDestino(String directorioDestino)
    {
        this.directorioDestino=directorioDestino;
    }
    
    public void setNombreComun(String nombreComun)
    {
        this.nombreComun=nombreComun;
    }

    public void setSim(boolean optionValue) 
    {
        this.sim=optionValue;
    }
    
    public boolean isSim()
    {
        return this.sim;
    }
}
