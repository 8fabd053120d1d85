/*
 * Checks that the build's application id is "com.dratavel." plus the flavor, and that the
 * C2D_MESSAGE permission name is built from that id.
 */
package com.dratavel.dratavel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdentityTest
{
	@Test
	public void permissionIsNamedAfterTheFlavorsApplicationId()
	{
		assertEquals("com.dratavel." + BuildConfig.FLAVOR, BuildConfig.APPLICATION_ID);
		assertEquals(BuildConfig.APPLICATION_ID + ".permission.C2D_MESSAGE", Manifest.permission.C2D_MESSAGE);
	}
}
