/*
 * Adds links in strict mode, where a link that already exists, a link with a missing end, or a
 * link with no matching class-model link makes the update fail with InvalidModelUpdateException.
 * Validation happens in two places. updateValidation checks the superclass validity flag and
 * throws with a message listing every cause. concreteValidation checks against a bulk and throws
 * on the first cause it finds. The audit methods return that same message when the update is
 * invalid, so the audit shows why it was rejected.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add;

import com.melsaro.topaz.cmdb.shared.model.changer.Changer;
import com.melsaro.topaz.cmdb.shared.model.exception.InvalidModelUpdateException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.StrictModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulk;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelUpdateAddLinksStrict
        extends AbstractModelUpdateAddLinks
        implements StrictModelUpdate
{
    /**
     * Constructors without a changer pass Changer.EMPTY_CHANGER.
     */
    public ModelUpdateAddLinksStrict(CmdbLinks links)
    {
        this(links, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateAddLinksStrict(CmdbLink link)
    {
        this(link, Changer.EMPTY_CHANGER);
    }

    public ModelUpdateAddLinksStrict(CmdbLinks links, Changer changer)
    {
        super(links, changer);
    }

    public ModelUpdateAddLinksStrict(CmdbLink link, Changer changer)
    {
        super(link, changer);
    }

    public String getOperationName()
    {
        return "Model Update: Add Links (strict mode)";
    }

    public void updateValidation()
    {
        // The superclass validation runs first so that isValidModelUpdate reflects its findings;
        // throwing here stops the update before any bulk work.
        super.updateValidation();
        if (!isValidModelUpdate())
        {
            throw new InvalidModelUpdateException(getValidationErrorMessage());
        }
    }

    /**
     * In strict mode an existing link is always an error, so nothing is added to the bulk.
     */
    protected void onAppendingExistingLink(CmdbLink link, ModelUpdateBulk bulk)
    {
        throw new InvalidModelUpdateException("Couldn't append existing link: \n" +
                                              "The existing link: " + link);
    }

    protected void concreteValidation(ModelUpdateBulk modelUpdateBulk)
    {
        // An existing link is allowed only when the same bulk removes it. For example, removing
        // link L and adding L in one bulk passes, but adding L on its own throws. Every link for
        // update must be removed in the bulk, or the loop throws.
        if (hasExistingLink())
        {
            ReadOnlyIterator iterator = getLinksForUpdate().getLinksIterator();
            while (iterator.hasNext())
            {
                CmdbLink link = (CmdbLink)iterator.next();
                if (!modelUpdateBulk.isLinkRemoved(link))
                {
                    throw new InvalidModelUpdateException("Couldn't append existing link: \n" +
                            "The existing link: " + link);
                }
            }
        }

        // The checks run in a fixed order, and the first one that fails throws, so its message
        // reports only that cause.
        if (hasInvalidLinks())
        {
            throw new InvalidModelUpdateException("Couldn't append link that one (or more) of its ends doesn't exist in model topology: \n" +
                                                  "The missing end: " + getInvalidLinks());
        }

        if (hasInvalidClassModelLinks())
        {
            throw new InvalidModelUpdateException("Couldn't append link that there is no valid link in the class model that matches: \n links that don't have a valid link in the class model: " + getInvalidClassModelLinks());
        }
    }

    protected String getValidationErrorMessage()
    {
        StringBuffer sb = new StringBuffer();
        // Unlike concreteValidation, this gathers every cause that fails into one message, so an
        // update with both existing and invalid links gets two sections.
        sb.append("\nCouldn't append '" + getGivenLinks() + "' links to CMDB typology (in strict mode) due to the following cause/s:");
        if (hasExistingLink())
        {
            sb.append("\nOne (or more) of the given links already exist in model topology: \n" +
                "The existing links are:\n").append(getLinksForUpdate());
        }
        if (hasInvalidLinks())
        {
            sb.append("\nOne (or more) of the given " +
                "links is invalid: \nThe invalid links are:\n").append(getInvalidLinks());
        }
        if (hasInvalidClassModelLinks())
        {
            sb.append("\nOne (or more) of the given " +
                "links is invalid in the class model: \nThe invalid class model links are:\n").append(getInvalidClassModelLinks());
        }

        return sb.toString();
    }

    public String getShortAuditMessage()
    {
        // A valid update uses the superclass audit text; an invalid one uses the failure reasons
        // instead.
        if (isValidModelUpdate())
        {
            return super.getShortAuditMessage();
        }
        else
        {
            return getValidationErrorMessage();
        }
    }

    public String getDetailedAuditMessage()
    {
        if (isValidModelUpdate())
        {
            return super.getDetailedAuditMessage();
        }
        else
        {
            return getValidationErrorMessage();
        }
    }
}
