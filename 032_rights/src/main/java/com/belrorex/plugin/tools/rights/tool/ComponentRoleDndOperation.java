/*
 * Links components to roles by drag and drop. The view's current input, set through setInput,
 * supplies one side of the pair: a component, a role, or an existing component-role link that
 * carries both. The dragged object supplies or replaces the other side. dropNode creates and saves
 * a link with right value 7 only when no link already exists for the pair. allowCopyPaste checks
 * beforehand that a component/role pair can be formed and is not yet linked.
 */
package com.belrorex.plugin.tools.rights.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;

public class ComponentRoleDndOperation implements IDnDOperations{
	private final Logger logger= Logger.getLogger(ComponentRoleDndOperation.class);
	/**
	 * Tag given by the owner; it is used when saving new links and by existCompRole lookups.
	 */
	private ClientTag tag;
	/**
	 * Null until setInput is called; while it is null, dropNode returns an empty list and
	 * allowCopyPaste returns false.
	 */
	private IClient input;
	private Viewer viewer;
	public ComponentRoleDndOperation(ClientTag clientTag) {
		super();
		this.tag=clientTag;
		this.input=null;
	}
	
	@Override
	public boolean isNeedDropConfirm() {
		return false;
	}

	@Override
	public void setInput(IClient obj) {
		this.input=obj;
	}
	
	@Override
	public void expandNode(IClient obj) {
	}
	
	@Override
	public List<IClient> dropNode(IClient targetObj, IClient draggensObj,int dndOperation) {
		List<IClient> newNodes= new ArrayList<IClient>();
		try {
			if(this.input!=null){
				LuAppComponentClient compo=null;
				LuAppRoleClient role= null;
				if(this.input instanceof LuAppComponentClient){
					compo=(LuAppComponentClient) this.input;
				}else if(this.input instanceof LuAppRoleClient){
					role= (LuAppRoleClient) this.input;
				}else if(this.input instanceof LuAppComponentRoleClient){
					// If the link's getters throw, the error is logged and both sides stay null,
					// so no link is created unless the dragged object fills in a side.
					try{
						compo = ((LuAppComponentRoleClient)this.input).getLuAppComponent();
						role = ((LuAppComponentRoleClient)this.input).getLuAppRole();
					}catch(Exception e){
						logger.error("", e);
					}
				}
				
				// The dragged object overrides the side of the same kind. For example, with input
				// link (component A, role R) and dragged role S, the pair becomes A with S.
				if(draggensObj instanceof LuAppComponentClient){
					compo=(LuAppComponentClient)draggensObj;
				}else if(draggensObj instanceof LuAppRoleClient){
					role=(LuAppRoleClient)draggensObj;
				}
				// Nothing is created unless both a component and a role are known, for instance
				// when a component is dragged onto a component input.
				if(compo!=null && role!=null){
					// This existence check uses the generic pool tag, whereas existCompRole uses
					// this.tag.
					LuAppComponentRoleClient comprole= LuFactory.getInstance().loadAppComponentRole(compo.getAppComponentId(), role.getAppRoleId(),ClientPoolTagger.getInstance().getGenericTag());
					// If a link already exists, nothing is added and the returned list stays
					// empty.
					if(comprole==null){
						// Create a new one with read, write and execute rights
						comprole=LuFactory.getInstance().createVolatileLuAppComponentRoleClient();
						comprole.setLuAppComponent(compo);
						comprole.setLuAppRole(role);
						comprole.setComponentRight((byte) 7);
						// Saves as the system user, and the object returned by the save is the one
						// reported as the new node.
						comprole=LuFactory.getInstance().saveLuAppComponentRole(comprole, UserContextSGS.getInstance().getSystemUserId(),0, this.tag);
						newNodes.add(comprole);
					}
				}
			}
		} catch (Exception e) {
			logger.error(new StringBuilder("drop problem with nodes target").append(targetObj).append(" drag:").append(draggensObj).toString(),e);
		}
		// Returns an empty list whenever any step throws, because the outer catch only logs the
		// error.
		return newNodes;
	}
	@Override
	public boolean allowCopyPaste(IClient  targetObj,IClient   draggensObj) {
		if(this.input==null){
			return false;
		}
		try{
			// Four input/dragged combinations are accepted. Each one allows the paste only when no
			// link exists yet for the resulting component and role.
			if(draggensObj instanceof LuAppRoleClient && this.input instanceof LuAppComponentClient){
				return !this.existCompRole((LuAppComponentClient) this.input, (LuAppRoleClient) draggensObj);
			}else if(draggensObj instanceof LuAppRoleClient && this.input instanceof LuAppComponentRoleClient){
				return !this.existCompRole(((LuAppComponentRoleClient) this.input).getLuAppComponent(), (LuAppRoleClient) draggensObj);
			}else if(draggensObj instanceof LuAppComponentClient && this.input instanceof LuAppRoleClient){
				return !this.existCompRole((LuAppComponentClient) draggensObj, (LuAppRoleClient) this.input);
			}else if(draggensObj instanceof LuAppComponentClient && this.input instanceof LuAppComponentRoleClient){
				return !this.existCompRole((LuAppComponentClient) draggensObj, ((LuAppComponentRoleClient) this.input).getLuAppRole());
			}
		}catch(Exception e){
			logger.error("",e);
			return false;
		}
		// Any other combination, such as a role dragged onto a role, is refused.
		return false;
	}
	
	/**
	 * Returns true when a link is found for the component id and role id under this view's tag.
	 */
	public boolean existCompRole(LuAppComponentClient compo,LuAppRoleClient role){
		LuAppComponentRoleClient comprole= LuFactory.getInstance().loadAppComponentRole(compo.getAppComponentId(), role.getAppRoleId(),this.tag);
		if(comprole!=null){
			return true;
		}
		return false;
	}

	@Override
	public boolean dropIsSaving() {
		// Reports that dropNode persists the link itself.
		return true;
	}
	@Override
	public Viewer getViewer() {
		return viewer;
	}
	@Override
	public void setViewer(Viewer viewer) {
		this.viewer=viewer;
	}

}
