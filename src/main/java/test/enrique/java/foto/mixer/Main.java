/*
 * Entry point that turns the command line into a ParametrosCli and hands its values to
 * Mixer.perform. parseArgs declares the options with commons-cli and reads the name, the
 * destination, the flags and each source with its optional offset. On a parse error it prints help
 * and returns null, which makes main stop without touching any file.
 */
package test.enrique.java.foto.mixer;

import java.io.IOException;
import java.util.StringTokenizer;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public class Main {
    private ParametrosCli parametros;
    /**
     * Shown in the help printout; -i may be repeated, one source directory each time.
     */
    private String usage = "fotos.jar -n nombre {-i origen[:timeoffset]} -o destino";
    
    @SuppressWarnings("static-access")
    public static void main( String[] args ) throws IOException
    {               
        Main yo =  new Main();
        yo.parametros = yo.parseArgs(args);
        // invalid arguments: help has already been printed
        if (yo.parametros == null)
            return;
                
        Mixer mixer = new Mixer();
        mixer.perform(
                yo.parametros.getDirectoriosOrigen(),
                yo.parametros.getDirectorioDestino(), 
                yo.parametros.getNombreComun(),
                yo.parametros.getExif(),
                yo.parametros.isSim() );
    }
    
    @SuppressWarnings({ "static-access", "empty-statement" })
    ParametrosCli parseArgs(String[] args) 
    {
        Options options = new Options();
        // OptionBuilder keeps its settings in static state, and each create call builds an option
        // from the settings made just before it and then starts fresh, so these groups must stay
        // in sequence.
        OptionBuilder.withArgName( "nombre" );
        OptionBuilder.hasArg();
        OptionBuilder.withLongOpt( "nombre" );
        OptionBuilder.withDescription( "nombre comun de los archivos finales" );
        OptionBuilder.isRequired( true );
        options.addOption( OptionBuilder.create( "n" ) );
        //Switch exif
        OptionBuilder.withArgName( "exif" );
        OptionBuilder.withLongOpt( "exif" );
        OptionBuilder.withDescription( "intentar sacar la fecha de la informaci\u00f3n exif" );
        OptionBuilder.withType( Boolean.class );
        OptionBuilder.isRequired( false );
        options.addOption( OptionBuilder.create( "e" ) );
        //Switch sim
        OptionBuilder.withArgName( "sim" );
        OptionBuilder.withLongOpt( "sim" );
        OptionBuilder.withDescription( "simular, no escribir en disco" );
        OptionBuilder.withType( Boolean.class );
        OptionBuilder.isRequired( false );
        options.addOption( OptionBuilder.create( "s" ) );

        OptionBuilder.withArgName( "ruta" );
        OptionBuilder.hasArg();
        OptionBuilder.withLongOpt( "destino" );
        OptionBuilder.withDescription( "directorio destino" );
        OptionBuilder.isRequired( true );
        options.addOption( OptionBuilder.create( "o" ) );

        OptionBuilder.withValueSeparator(':');      
        OptionBuilder.withArgName( "ruta[:offset]" );
        OptionBuilder.hasArgs(1);
        OptionBuilder.hasOptionalArgs(1);
        OptionBuilder.withLongOpt( "origen" );
        OptionBuilder.withDescription( "directorio origen [: segundos de offset]" );
        OptionBuilder.isRequired( true );
        options.addOption( OptionBuilder.create( "i" ) );

        CommandLineParser parser = new GnuParser();
        try {
            // parse the command line arguments
            CommandLine line = parser.parse( options, args );
            
            ParametrosCli result = new ParametrosCli();
            result.setSim(line.hasOption("sim"));
            result.setNombreComun(line.getOptionValue("nombre"));
            result.setDirectorioDestino(line.getOptionValue("destino"));
            result.setExif(line.hasOption("exif"));
            // Values for -i, each split by hand below on ':' into a path and an offset.
            String[] origenes = line.getOptionValues("origen");
            
            // Because -i is required, a successful parse guarantees at least one value here.
            for (int i=0 ; i< origenes.length;i++)
            {
                StringTokenizer st = new StringTokenizer(origenes[i],":");
                // Only the first two tokens are used: "fotos:30" gives the path "fotos" and an
                // offset of 30,000 ms.
                String ruta =st.nextToken();
                long segundos;
                try
                {
                    // With no offset token, nextToken throws and the catch sets 0 and prints a
                    // warning; a non-numeric offset does the same.
                    segundos = Long.parseLong(st.nextToken());
                    // Seconds become milliseconds to match File.lastModified.
                    segundos*=1000;
                }
                catch (Exception e)
                {
                    segundos=0;
                    System.err.println( "Parsing offset failed.  " );
                }
                // A path given twice keeps only the offset of its last occurrence.
                result.getDirectoriosOrigen().put(ruta,new Long(segundos));
            }
            return result;
            
        } catch (ParseException exp) {
            // oops, something went wrong
            System.err.println( "Parsing failed.  Reason: " + exp.getMessage() );
            new HelpFormatter().printHelp(usage, options);
            return null;
        }  
        
    }
}
