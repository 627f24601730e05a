/*
 * Contract for styling, hiding and routing clicks of one floating action button per FabType.
 */
package com.dortevik.mobile.ui.fab;

public interface IFabController {

    void prepareFab(FabType type);

    void hideFab();

    void registerFabClickListener(FabType type, IFabClickListener listener);

    void unregisterFabClickListener(FabType type);
}
