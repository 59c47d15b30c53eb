package com.belrorex.common.context;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.lu.LuAppComponentRoleClient;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class UserContextSGSTest {

	private static LuAppComponentRoleClient link(String component, int right) {
		LuAppComponentClient c = new LuAppComponentClient();
		c.setName(component);
		LuAppComponentRoleClient l = new LuAppComponentRoleClient();
		l.setLuAppComponent(c);
		l.setComponentRight(Byte.valueOf((byte) right));
		return l;
	}

	@Test
	public void rightOnAComponentIsTheUnionOverTheRoles() {
		Map<String, Integer> rights = UserContextSGS.rightsByComponent(Arrays.asList(
				link("order.editor", UserContextSGS.READ), link("order.editor", UserContextSGS.WRITE), link("rights.view", 7)));
		assertEquals(Integer.valueOf(UserContextSGS.READ | UserContextSGS.WRITE), rights.get("order.editor"));
		assertEquals(Integer.valueOf(7), rights.get("rights.view"));
	}
}
