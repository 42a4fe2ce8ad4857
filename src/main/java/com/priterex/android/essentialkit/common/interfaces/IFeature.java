/*
 * Each feature reports its name, which the connectivity tests print and compare.
 */
package com.priterex.android.essentialkit.common.interfaces;

public interface IFeature
{
    String getFeatureName();
}
