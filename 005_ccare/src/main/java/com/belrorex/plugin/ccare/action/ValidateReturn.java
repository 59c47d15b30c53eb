/*
 * JFace action that moves an order return to VALIDATED status. setInput stores the return and
 * enables the action only when the return is ongoing, has a real supplier and buy order, and no
 * detail returns more than was ordered. With a ReturnGui, run asks for confirmation, uses the
 * GUI's client tag and lets the GUI refresh after validation. Without one, it saves the return
 * directly as the system user.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.app.IReturnStatus;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.ccare.dialog.gui.ReturnGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;

public class ValidateReturn extends Action
{
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public static final String ID = ValidateReturn.class.getCanonicalName();
	private OmOrderReturnClient input;
	private ReturnGui gui;

	public ValidateReturn(ReturnGui _gui)
	{
		this.gui = _gui;
	}

	public void run()
	{
		// Calling run before setInput does nothing.
		if(input == null)
		{
			return;
		}

		if((gui != null)
						&& !MessageDialog.openConfirm(gui.getControl().getShell(), "Warning",
										"Do you realy want to validate this return ?"))
		{
			return;
		}

		// Without a GUI, the status is loaded and the return saved under the generic tag.
		ClientTag tag = gui != null ? gui.getClientTag() : ClientPoolTagger.getInstance().getGenericTag();
		try
		{
			this.input.setLuOrderReturnStatut(LuFactory.getInstance().loadLuOrderReturnStatut(
							IReturnStatus.VALIDATED, tag));

			if(gui != null)
			{
				// With a GUI the return is not saved here; only updateGuiAfterValidation is
				// called.
				this.gui.updateGuiAfterValidation();
			}
			else
			{
				OmFactory.getInstance().saveOmOrderReturn(this.input,
								UserContextSGS.getInstance().getSystemUserId(), 0, tag);
			}

		}
		catch(Exception e)
		{
			logger.error("", e);
		}

	}

	public void setInput(OmOrderReturnClient _input)
	{
		this.input = _input;
		// The enabled state is recomputed each time a new return is set.
		this.setEnabled(canEnableAction(this.input));
	}

	@Override
	public String getText()
	{
		return "Validate Return";
	}

	@Override
	public ImageDescriptor getImageDescriptor()
	{
		return ImagesResourcesManager.getImageDescriptor("icons/SMALL/GOOD_CALL_SMALL.png");
	}

	@Override
	public String getId()
	{
		return ID;
	}

	public boolean canEnableAction(OmOrderReturnClient input)
	{
		try
		{
			// The supplier and the buy order must both differ from the default id, so returns not
			// yet linked to a buy order cannot be validated.
			if(input.getLuOrderReturnStatut().getOrderReturnStatutId().equals(IReturnStatus.ON_GOING)
							&& !input.getCatSupplier().getSupplierId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)
							&& !input.getOmBuyOrder().getBuyOrderId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID))
			{
				List<OmOrderReturnDetailClient> rDetails = input.getOmOrderReturnDetails();

				boolean b = false;

				// Example: a detail with 5 ordered and 6 returned disables the action. A return
				// with no details also stays disabled, because b keeps its initial false.
				for(OmOrderReturnDetailClient rDetail : rDetails)
				{
					// a returned quantity may not exceed the quantity ordered
					if(rDetail.getOmBuyOrderDetail().getQuantityOrdered() < rDetail.getQuantity())
					{
						b = false;
						break;
					}

					b = true;

				}
				return b;
			}
			else
			{
				return false;
			}
		}
		catch(FetchException e)
		{
			// A fetch failure disables the action.
			logger.error("", e);
		}

		return false;
	}

}
