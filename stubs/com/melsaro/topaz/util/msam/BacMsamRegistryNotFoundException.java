// Replaces the maker's monitoring exception (com.melsaro.topaz.util.msam.BacMsamRegistryNotFoundException).
package com.melsaro.topaz.util.msam;

public class BacMsamRegistryNotFoundException extends Exception
{
    public BacMsamRegistryNotFoundException(String message)
    {
        super(message);
    }
}
