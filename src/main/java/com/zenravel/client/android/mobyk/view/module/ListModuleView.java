/*
 * Shows a list module's mobyts in a ListView fed by a MobyKAdapter created by reflection. The
 * first non-null batch passed to updateViewWithMobyts builds the list and adapter. Later batches
 * swap the adapter's content, and refresh empties it while keeping the ListView. A row tap runs
 * the module's cell action and remembers that row's mobyt uid. While the list scrolls the media
 * loader is locked; once idle it unlocks, and the activity is asked for more mobyts if the last
 * row is visible.
 */
package com.zenravel.client.android.mobyk.view.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zenravel.client.android.mobyk.activity.MobyKActivity;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytListVo;
import com.zenravel.client.android.mobyk.object.mobyt.MobytVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleFacade;
import com.zenravel.client.android.mobyk.utils.AnimationUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.module.list.MobyKAdapter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class ListModuleView extends BodyModuleView {
	private static final String TAG = "MBKListView";
	protected ListView modeList = null;
	protected MobyKAdapter mobykAdapter = null;
	
	private String selectedMobytId = null;
	
	

	/**
	 * Adapter class built in initAdapter. It must be MobyKAdapter or a subclass with a public
	 * (Context, List) constructor.
	 */
	protected Class<?> classAdapter;
	
	public ListModuleView(Context context) {
		super(context);
		// Only the constructor taking the activity and a module is usable; this one always throws
		// after the base class is built.
		throw new UnsupportedOperationException();
	}


	public ListModuleView(MobyKActivity context, ListModuleFacade module) {
		super(context, module);
		classAdapter = MobyKAdapter.class;
	}

	@Override
	public RelativeLayout getMainContainer() {
		return null;
	}

	@Override
	public boolean draw() {
		return super.draw();
	}

	public ListModuleFacade getListModule() {
		return ((ListModuleFacade) getModule());
	}

	@Override
	public void updateViewWithMobyts(MobytListVo mobyts) {
		super.updateViewWithMobyts(mobyts);
		// A null batch is ignored once the base class has seen it.
		if (mobyts == null) {
			return;
		}

		// The ListView is built once; later batches only replace the adapter's data.
		if (modeList == null) {
			initList(mobyts);
			
		} else {
			updateListContent(mobyts);
		}
	}

	/*
	 * Mets à jour la liste avec les mobyts passés en paramètres
	 */
	private void updateListContent(MobytListVo mobyts) {
		if (mobyts != null) {
			mobykAdapter.setMobyts(mobyts.getMobytList());
		} else {
			mobykAdapter.setMobyts(null);
		}

		// Needed so the ListView redraws rows it has already laid out.
		mobykAdapter.notifyDataSetChanged();
	}

	@Override
	public void refresh() {
		super.refresh();

		// No adapter exists before the first batch. The ListView is kept, so the next batch
		// refills it through updateListContent.
		if(mobykAdapter != null) {	
			// On vide la liste des mobyts
			mobykAdapter.setMobyts(null);
			mobykAdapter.notifyDataSetChanged();				
		}
		
	}

	protected void initAdapter(MobytListVo mobyts) {
		List<MobytVo> mb = mobyts.getMobytList();
		try {
			// Finds the public (Context, List) constructor of classAdapter.
			Constructor<?> c = classAdapter.getConstructor(Context.class,
					List.class);
			mobykAdapter = (MobyKAdapter) c.newInstance(getContext(), mb);
			// Hauteur de la cellule du mobyt
			mobykAdapter.setHeight(SizeUtils.getOptimalHeight(getContext(), getModuleList().getCellHeight()));
			
			// Couleur de fond de la cellule
			if(getListModule().getCellBgType().equals("cellbgcolor")) {
				// The cell background depends on getCellBgType: cellbgcolor gives a color,
				// cellbgskin a bitmap read by the activity when a path exists, and cellbgshade a
				// shade. Other values keep the adapter's default.
				mobykAdapter.setBackgroundColor(	getListModule()
													.getCellBackgroundColor());
			}
			
			// Skin de la cellule
			if(getListModule().getCellSkinPath() != null && getListModule().getCellBgType().equals("cellbgskin")) {
				Bitmap bmp = getRootActivity().readSkin(getListModule()
											.getCellSkinPath());
				// An unreadable skin keeps the default background.
				if (bmp != null) {
					mobykAdapter.setBackgroundCell(new BitmapDrawable(getContext().getResources(), bmp));
				}
			}
			
			// Shade de la cellule
			if(getListModule().getCellBgType().equals("cellbgshade")) {
				BGShadeVo shade = getListModule().getCellBGShade();
				mobykAdapter.setCellBGShade(shade);
			}
			
			// Relies on initList having created modeList before calling this method.
			modeList.setAdapter(mobykAdapter);
			
			
		} catch (NoSuchMethodException e) {
			// Reflective failures are only printed. mobykAdapter keeps its earlier value (null on
			// a first build), and the list gets no adapter.
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/*
	 * Crée la liste et son contenu
	 */
	protected void initList(MobytListVo mobyts) {

		if (modeList != null && modeList.getParent()!=null ) {
			// Si il y a déjà une liste, on la vire
			removeView(modeList);
		}

		modeList = new ListView(getContext());
		// Comes after the ListView is created, because initAdapter attaches the adapter to it.
		initAdapter(mobyts);
		modeList.setDividerHeight(0);
		// On rend le fond du widget transparent
		modeList.setSelector(new ColorDrawable(0x00000000));

		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				ActionVo action = getListModule().getCellAction();
				// Without a cell action a tap does nothing and no selection is stored.
				if (action != null) {
					// The clicked row must be a MobyKAdapterView; its uid is stored for
					// getSelectedMobytId.
					selectedMobytId = ((MobyKAdapterView) v).getMobytUid();
					
					getRootActivity().executeAction(action);
				}

			}
		});

		modeList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Touch scrolling and flings both lock media loading; only the idle state releases
				// it.
				if (scrollState == SCROLL_STATE_IDLE) {
					scrollStop();
				} else {
					scroll();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// The list is added to the base class's bodyContainer.
		bodyContainer.addView(modeList);
		// Accroche une animation quand la liste apparaît
		AnimationUtils.animateAppear(modeList,
				MobyKActivity.ANIMATION_DEFAULT_DURATION);
	}

	/*
	 * Débloque le chargement des médias et demande le chargement
	 * de nouveaux mobyts quand l'utilisateur ne scroll plus.
	 */
	private void scrollStop() {
		mobykAdapter.setScrollState(false);
		getMediaLoader().setLocked(false);
		callNextMobyts();
	}

	/*
	 * Fait une demande à l'activité pour charger de nouveaux mobyts si
	 * l'utilisateur a atteind la fin de la liste.
	 */
	public void callNextMobyts() {
		// Positions are zero-based. With 30 rows and row 29 last visible, 29+1 >= 30 triggers
		// loading; with row 20 last, 21 < 30 and nothing happens.
		if ((modeList.getLastVisiblePosition() + 1) >= mobykAdapter.getCount()) {
			getRootActivity().loadNextMobyts();
		}
	}

	private void scroll() {
		mobykAdapter.setScrollState(true);
		// Media loading stays locked until the list is idle again and scrollStop runs.
		getMediaLoader().setLocked(true);
	}

	private ListModuleFacade getModuleList() {
		return (ListModuleFacade) getModule();
	}

	
	
	@Override
	public String getSelectedMobytId() {
		return selectedMobytId;
	}

	@Override
	public void setSelectedMobyt(String mobytUid) {
		selectedMobytId = mobytUid;
		
	}
	
	@Override
	public boolean internalBack() {
		return false;
	}
	@Override
	public void clearModule() {
		// Only the base clear runs; the list is not scrolled back to the selected mobyt.
		super.clearModule();
		
	}		
}
