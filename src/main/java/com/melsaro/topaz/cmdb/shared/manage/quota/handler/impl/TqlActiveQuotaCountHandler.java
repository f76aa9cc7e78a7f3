/*
 * Enforces the quota on active TQL patterns. A customer's current count is the number of patterns
 * the active-state selector picks out. The visitor counts a request as adding one pattern when it
 * creates a pattern, or when a create-or-update reports itself as a create. Every other TQL update
 * adds zero and passes the check without a query.
 */
package com.melsaro.topaz.cmdb.shared.manage.quota.handler.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternSelector;
import com.melsaro.topaz.cmdb.shared.tql.operation.impl.AbstractTqlOperationVisitor;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetPatterns;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.TqlUpdate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreate;
import com.melsaro.topaz.cmdb.shared.tql.operation.update.impl.TqlUpdatePatternCreateOrUpdate;

class TqlActiveQuotaCountHandler extends AbstractQuotaCountHandler
{
    /**
     * The selector holds no state, so one static instance serves all queries.
     */
    private static PatternSelector ACTIVE_TQL_SELECTOR = new ActiveTqlSelector();

    public TqlActiveQuotaCountHandler(String customerQuotaName, String serverQuotaName)
    {
        super(customerQuotaName, serverQuotaName);
    }

    protected int getCountForCustomer(CmdbCustomerID customerID)
    {
        TqlQueryGetPatterns getActivePatterns = new TqlQueryGetPatterns(ACTIVE_TQL_SELECTOR);
        invokeOperation(getActivePatterns, customerID);
        // The count is the size of the returned pattern list, so inactive patterns are never
        // counted.
        return getActivePatterns.getPatterns().size();
    }

    protected QuotaCountHandlerVisitor getQuotaCountHandlerVisitor()
    {
        return new ActiveTqlQuotaVisitor();
    }

    protected ErrorCode getErrorCode()
    {
        return ErrorCode.ACTIVE_TQL_QUOTA_EXCEEDED;
    }

    private static class ActiveTqlSelector implements PatternSelector
    {
        public boolean isIn(Pattern pattern)
        {
            // Selection relies only on the pattern state's active flag.
            return pattern.getState().isActive();
        }
    }

    private static class ActiveTqlQuotaVisitor extends AbstractTqlOperationVisitor implements QuotaCountHandlerVisitor
    {
        private int _countToIncrease;

        /**
         * Double dispatch routes the update to the create or create-or-update method below; other
         * update kinds leave the count at 0.
         */
        public void visit(TqlUpdate operation)
        {
            operation.acceptTqlVisitor(this);
        }

        public void visit(TqlUpdatePatternCreate operation)
        {
            // Each create adds exactly one pattern, whatever its definition.
            setCountToIncrease(1);        
        }

        public void visit(TqlUpdatePatternCreateOrUpdate operation)
        {
            // An update of an existing pattern adds nothing, so the count stays 0 and the quota
            // check is skipped.
            if (operation.isCreate())
            {
                setCountToIncrease(1);
            }
            else
            {
                setCountToIncrease(0);
            }
        }

        public int getCountToIncrease()
        {
            return _countToIncrease;
        }

        private void setCountToIncrease(int countToIncrease)
        {
            this._countToIncrease = countToIncrease;
        }
    }
}
