package de.braretix.propeye.handler;

/**
 * Exception if the initializing of an property failed. On example for this exception is, if a converter has a wrong config text.
 * 
 * 
 */
public class InitPropertyException extends Exception
{
   private static final long serialVersionUID = 1L;

   /**
    * Used when a property cannot be initialised, for example a converter with a bad config text.
    */
   public InitPropertyException(String message)
   {
      super(message);
   }

   public InitPropertyException(Throwable cause)
   {
      super(cause);
   }

   public InitPropertyException(String message, Throwable cause)
   {
      super(message, cause);
   }

}
