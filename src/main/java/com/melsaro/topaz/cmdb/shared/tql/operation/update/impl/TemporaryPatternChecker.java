/*
 * Rejects a pattern ID that already exists in the pattern repository by fetching it through the
 * subsystem manager and throwing if anything comes back.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.update.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPattern;

public class TemporaryPatternChecker
{
    public static void validate(SubsystemManager manager, CmdbPatternID cmpId)
    {
        TqlQueryGetPattern getPattern = new TqlQueryGetPattern(cmpId, true);
        manager.executeOperation(getPattern);
        // Any non-null pattern means the ID is taken; a null result lets the caller carry on.
        if( getPattern.getPattern() != null ){
            throw new TqlException(
                    "Pattern [" + cmpId.getPatternName() + "] exists in the pattern repository. If it's active it has result in the repository. If not active try to activate it.");
        }
    }
}
