/*
 * Click listener with an empty body, so clicks have no effect; the constructor argument is not
 * kept.
 */
package app.lanlaren;

import android.view.View;

final class SpaceSystemEmptyViewClickListener implements View.OnClickListener{
	SpaceSystemEmptyViewClickListener(SpaceSystemActivity activity){
	}

	@Override
	public final void onClick(View v) {
		//不执行任何操作
	}
}
