// Replaces the maker's monitoring status (com.melsaro.topaz.util.msam.MsamStatus): ordered statuses of a monitor.
package com.melsaro.topaz.util.msam;

import java.io.Serializable;

public final class MsamStatus implements Serializable
{
    public static final MsamStatus GOOD = new MsamStatus("GOOD", 0);
    public static final MsamStatus WARNING = new MsamStatus("WARNING", 1);
    public static final MsamStatus ERROR = new MsamStatus("ERROR", 2);

    private String _name;
    private int _severity;

    private MsamStatus(String name, int severity)
    {
        _name = name;
        _severity = severity;
    }

    public boolean worseThan(MsamStatus other)
    {
        return _severity > other._severity;
    }

    public boolean equals(Object o)
    {
        return (o instanceof MsamStatus) && ((MsamStatus) o)._severity == _severity;
    }

    public int hashCode()
    {
        return _severity;
    }

    public String toString()
    {
        return _name;
    }
}
