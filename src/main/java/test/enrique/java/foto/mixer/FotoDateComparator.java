/*
 * Orders photos by adjusted timestamp, earliest first: when b is later, the difference is positive
 * and a sorts before b.
 */
package test.enrique.java.foto.mixer;

import java.util.Comparator;

public class FotoDateComparator implements Comparator<Foto>
{
    @Override
    public int compare(Foto a, Foto b)
    {
        long result = b.getAdjustedTimestamp() - a.getAdjustedTimestamp();
        
        if (result > 0)
            return -1;
        else if (result == 0)
            return 0;
        else
            return 1;
    }
}
