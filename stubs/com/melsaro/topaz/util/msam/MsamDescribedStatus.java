// Replaces the maker's monitoring status with text (com.melsaro.topaz.util.msam.MsamDescribedStatus).
package com.melsaro.topaz.util.msam;

import java.io.Serializable;

public class MsamDescribedStatus implements Serializable
{
    private MsamStatus _status;
    private String _description;

    public MsamDescribedStatus(MsamStatus status, String description)
    {
        _status = status;
        _description = description;
    }

    public MsamStatus getStatus()
    {
        return _status;
    }

    public String toString()
    {
        return _status + ": " + _description;
    }
}
