/*
 * Runs a pager of subjective exam questions. onInit reads the question list from the fragment
 * arguments, builds the adapter and registers an EventBox image listener for each answerable
 * question; composite questions register each sub-question instead. onPageSelected keeps
 * currentIndex, sQuestion, sonList and sonQuestion in step with the visible page, and the title,
 * FAQ/next visibility and swipe lock are all derived from those fields. Child views report actions
 * through update(), which starts submit or knowledge requests, and onTaskBack applies the results
 * to the question current at that moment. takePhoto creates a pending ImageItem, and updatePhoto
 * adds it to the current question's images.
 */
package com.belrefen.ep.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.ep.adapter.EpPointControl;
import com.belrefen.ep.adapter.EpSubjectQuestionAdapter;
import com.belrefen.ep.model.EpKnowledge;
import com.belrefen.ep.model.EpPoint;
import com.belrefen.ep.model.EpSubjectQuestion;
import com.belrefen.ep.task.EpGetKnowledgeReq;
import com.belrefen.ep.task.EpSubSubjectiveReq;
import com.belrefen.ep.view.EpSubjectItemView;
import com.belrefen.ep.widget.EpViewPager;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.faq.model.ImageItem;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 练习试卷 --- 主观题模块
 */
public class EpSubjectModuleFragment extends AbsPureFragment implements
		ViewPager.OnPageChangeListener, IUIEventExamListener, INetEventListener {

	// 这里是第一层的，即第一道题的item
	private final short EP_SUB_SUBJECTIVE = 1;
	/**
	 * Request tags passed to EpSubSubjectiveReq and EpGetKnowledgeReq and returned through
	 * onTaskBack(which), so the three values must stay distinct for that switch.
	 */
	public static final short EP_REQ_GET_KNOWLEDGE = 2;
	// 这里是第二层的item，是第二道题的小题
	private final short EP_SUB_SON_SUBJECTIVE = 3;

	private RelativeLayout group;
	private EpViewPager mViewPager;
	private EpSubjectQuestionAdapter viewPagerAdapter;
	private EpGetKnowledgeReq getKnowledgeReq;
	/**
	 * Sub-questions of the current page, replaced in onPageSelected by sQuestion.getSubSons(), so
	 * it can be null or empty afterwards.
	 */
	protected List<EpSubjectQuestion> sonList;

	private List<EpSubjectQuestion> itemList;
	/**
	 * Position of the visible page, set only by onPageSelected.
	 */
	private int currentIndex;
	private EpSubjectQuestion sQuestion;
	/**
	 * Sub-question at the parent's getCurrentDisplaySonIndex(); it is only reassigned when the
	 * current parent has sub-questions.
	 */
	private EpSubjectQuestion sonQuestion;
	private TextView tvTopRight;
	private TextView tvLocation;
	private TextView tvType;
	private Button btnNext;
	private EpSubSubjectiveReq subReq;
	private EpSubSubjectiveReq subSonReq;
	private String itemId;
	/**
	 * True when any question in the list has type 5; it is passed to the adapter and decides
	 * whether page indexes are reduced modulo 15 before updating views.
	 */
	private boolean isCom;
	/**
	 * Photo target created by takePhoto; updatePhoto appends it to the current question's images.
	 */
	private ImageItem imageItem;
	/**
	 * Set to this in onInit, so getListener returns null before initialization.
	 */
	private IUIEventExamListener listener;

	public IUIEventExamListener getListener() {
		return listener;
	}

	@Override
	protected int getBody() {
		return R.layout.fm_ep_subject_question;
	}

	@Override
	public void onInit() {
		// Unchecked cast of the serialized argument; a missing or empty list skips all setup and
		// ends the fragment at the else branch.
		itemList = (List<EpSubjectQuestion>) getArguments().getSerializable(
				"EP_SUBJECTIVE_LIST");

		if (itemList != null && itemList.size() > 0) {
			sQuestion = itemList.get(0);
			sonList = new ArrayList<EpSubjectQuestion>();
			group = (RelativeLayout) root.findViewById(R.id.rl_titleview);
			View v = LayoutBuilder.addLeftTopImg(mActivity, group,
					R.drawable.btn_back_intitle);
			v.setOnClickListener(this);
			
			tvTopRight = (TextView) root.findViewById(R.id.tv_top_right);
			tvTopRight.setOnClickListener(this);
			
			tvLocation = (TextView) root.findViewById(R.id.tv_location);
			tvType = (TextView) root.findViewById(R.id.tv_type);
			btnNext = (Button) root.findViewById(R.id.btn_next_question);
			btnNext.setOnClickListener(this);
			// With a single question the button starts with the ep_next text; onPageSelected(0)
			// below then recomputes the text through btnNextSetText.
			if (itemList.size() == 1) {
				btnNext.setText(getResources().getString(R.string.ep_next));
			} else {
				btnNext.setText(getResources()
						.getString(R.string.ep_next_question));
			}
			showLeftTitle();
			
			// One type-5 question is enough to flag the whole list as containing a composite.
			for (int i = 0; i < itemList.size(); i++) {
				EpSubjectQuestion question = itemList.get(i);
				if (question.getType() == 5) {
					isCom = true;
					break;
				}
			}
				
			viewPagerAdapter = new EpSubjectQuestionAdapter(itemList, this,isCom);
			mViewPager = (EpViewPager) root
					.findViewById(R.id.ep_question_viewpager);

			// Swiping starts enabled; setCanScroll re-evaluates it 120 ms after each page
			// selection.
			mViewPager.canScroll(true);

			mViewPager.addOnPageChangeListener(this);
			mViewPager.setAdapter(viewPagerAdapter);
			mViewPager.setIUIEventListener(this);
			
			// ViewPager does not report its initial page to listeners, so page 0 is selected by
			// hand to fill the current-question fields and header views.
			onPageSelected(0);

			listener = (IUIEventExamListener) this;
			
			// Listener keys use the sub-question ids for composites and the question's own id
			// otherwise; onClose removes both kinds of key.
			for (int i = 0; i < itemList.size(); i++) {
				if (itemList.get(i).isCom()) {
					for (int j = 0; j < itemList.get(i).getSubSons().size(); j++) {
						setEventBox(itemList.get(i).getSubSons().get(j));
					}
				} else {
					setEventBox(itemList.get(i));
				}
			}
		} else {
			finish();
		}
	}

	/**
	 * The listener ignores which question fired the event: it stores image_list on whatever
	 * question, or displayed sub-question, is current when it runs.
	 */
	private void setEventBox(EpSubjectQuestion subQuestion) {
		EventBox.getInstance().addEventListener(
				"EP_SUBJECTIVE_IMAGEITEM" + subQuestion.getItemId(),
				new EventBox.EventListener() {

					@Override
					public void onEventTriggered(Map<String, Object> params) {
						List<ImageItem> list = (List<ImageItem>) params
								.get("image_list");
						if (sQuestion.isCom()) {
							if (sQuestion.getSubSons() != null
									&& sQuestion.getSubSons().size() > 0) {
								EpSubjectQuestion son = sQuestion.getSubSons().get(sQuestion.getCurrentDisplaySonIndex());
								if (son != null) {
									son.setImgList(list);
									EpSubjectItemView itemView = ((EpSubjectItemView) viewPagerAdapter
											.getPageView(mViewPager
													.getCurrentItem()));
									if (itemView != null) {
										// Sub-question index 17 refreshes adapter position 2,
										// while index 7 refreshes position 7.
										if (sQuestion.getCurrentDisplaySonIndex() >= 15) {
											itemView.subjectQuestionAdapter
													.updateView(sQuestion.getCurrentDisplaySonIndex() % 15);
										} else {
											itemView.subjectQuestionAdapter
													.updateView(sQuestion.getCurrentDisplaySonIndex());
										}
									}

								}
							}
						} else {
							EpSubjectQuestion question = itemList.get(currentIndex);
							question.setImgList(list);
							// Lists with a composite refresh the raw page index; other lists use
							// the index modulo 15, so page 16 refreshes position 1.
							if (isCom) {
								viewPagerAdapter.updateView(currentIndex);
							} else {
								if (currentIndex >= 15) {
									viewPagerAdapter.updateView(currentIndex % 15);
								} else {
									viewPagerAdapter.updateView(currentIndex);
								}
							}
						}
					}
				}, true);
	}

	/**
	 * Looks up the image list of the displayed question or sub-question; a null list returns
	 * before any image is added.
	 */
	public void updatePhoto() {
		List<ImageItem> imgList = null;
		if (sQuestion.isCom()) {
			if (sQuestion.getSubSons() != null && sQuestion.getSubSons().size() > 0) {
				EpSubjectQuestion son = sQuestion.getSubSons()
						.get(sQuestion.getCurrentDisplaySonIndex());
				if (son != null) {
					imgList = son.getImgList();
				}
			}
		} else {
			imgList = sQuestion.getImgList();
		}
		if (imgList == null) {
			return;
		}
		if (imageItem != null) {
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(imageItem.sourcePath));
			intent.setData(uri);

			// The pending photo is added before the page refresh below, so the refreshed view
			// shows it.
			imgList.add(imageItem);

			if (sQuestion.isCom()) {
				if (sQuestion.getSubSons() != null
						&& sQuestion.getSubSons().size() > 0) {
					EpSubjectQuestion sons = sQuestion.getSubSons()
							.get(sQuestion.getCurrentDisplaySonIndex());
					if (sons != null) {
						EpSubjectItemView itemView = ((EpSubjectItemView) viewPagerAdapter
								.getPageView(mViewPager.getCurrentItem()));
						if (itemView != null) {
							if (sQuestion.getCurrentDisplaySonIndex() >= 15) {
								itemView.subjectQuestionAdapter
										.updateView(sQuestion.getCurrentDisplaySonIndex() % 15);
							} else {
								itemView.subjectQuestionAdapter
										.updateView(sQuestion.getCurrentDisplaySonIndex());
							}
						}
					} 
				}
			} else {
				if (isCom) {
					viewPagerAdapter.updateView(currentIndex);
				} else {
					if (currentIndex >= 15) {
						viewPagerAdapter.updateView(currentIndex % 15);
					} else {
						viewPagerAdapter.updateView(currentIndex);
					}
				}
			}
		}
	}

	/**
	 * Builds a unique path from localPath plus the current millis and ".jpg", creates missing
	 * parent folders, removes a same-named file, and starts the camera with request code 1 writing
	 * to that path through EXTRA_OUTPUT.
	 */
	public void takePhoto(Activity activity) {
		imageItem = new ImageItem();
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		imageItem.sourcePath = GdwxApplication.localPath
				+ System.currentTimeMillis() + ".jpg";
		File imageFile = new File(imageItem.sourcePath);
		if (!imageFile.exists()) {
			File vDirPath = imageFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (imageFile.exists()) {
				imageFile.delete();
			}
		}
		Uri outputFileUri = Uri.fromFile(imageFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		activity.startActivityForResult(openCameraIntent, 1);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
		case R.id.btn_topl_img:
			finishSelf();
			break;
		case R.id.tv_top_right:
			// FAQ type 2 takes its item id from the displayed sub-question for composites, but
			// course and part ids always come from the parent; the Faq must be stored on
			// FaqControl before FAQActivity starts.
			Faq faq = new Faq();
			faq.setType((short) 2);
			if (sQuestion.isCom()) {
				EpSubjectQuestion son = sQuestion.getSubSons().get(
						sQuestion.getCurrentDisplaySonIndex());
				if (son != null) {
					faq.setItemId(String.valueOf(son.getItemId()));
				}
			} else {
				faq.setItemId(String.valueOf(sQuestion.getItemId()));
			}

			faq.setCourseId(String.valueOf(sQuestion.getCourseId()));
			faq.setEpFaqId(String.valueOf(sQuestion.getPartId()));
			FaqControl.getFaqCtrl().faq = faq;
			FAQActivity.startMe(getActivity(), FAQActivity.FM_ALL_FQA);
			break;
		case R.id.btn_next_question:
			// Composite: close only when both the parent and the displayed sub-question are last;
			// a last sub-question moves to the next page, otherwise the page view advances its own
			// sub-question. A null sonQuestion does nothing.
			if (sQuestion.isCom()) {
				// 复合题的 下一题
				if (sonQuestion != null) {
					if (sQuestion.isLastQuestion()
							&& sonQuestion.isLastQuestion()) {
						finishSelf();
					} else {
						if (sonQuestion.isLastQuestion()) {
							// 当前item是小题的最后一题，翻到下一页
							jump();
						} else {
							// 复合题小题下一题捕获的事件
							EpSubjectItemView comQuestionItemView = ((EpSubjectItemView) viewPagerAdapter
									.getPageView(mViewPager.getCurrentItem()));
							if (comQuestionItemView != null) {
								comQuestionItemView.nextJumpSonQuestion();
							}
						}
					}
				}
			} else {
				
				// On the last index the schedule-refresh event fires with an "event" entry before
				// the fragment closes.
				if (currentIndex >= itemList.size() - 1){
					HashMap<String,Object> dataMap = new HashMap<>();
					dataMap.put("event","REFRESH_SCHEDULE_ITEM");
					EventBox.getInstance().triggerEvent("REFRESH_SCHEDULE_ITEM",dataMap);
					finishSelf();
				}else{
					// 非复合题下一题
					jump();
				}
			}
			break;
		}
	}

	private void jump() {
		// Moving the pager fires onPageSelected, which refreshes every current-question field and
		// header view.
		if (mViewPager.getCurrentItem() < itemList.size()){
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
		}
	}

	@Override
	public void onClose() {
		// Unregisters every key added in onInit, parent ids and sub-question ids alike.
		for (int i = 0; i < itemList.size(); i++) {
			EventBox.getInstance().removeEvent("EP_SUBJECTIVE_IMAGEITEM" + itemList.get(i).getItemId());
			if (itemList.get(i).isCom()) {
				for (int j = 0; j < itemList.get(i).getSubSons().size(); j++) {
					EventBox.getInstance().removeEvent("EP_SUBJECTIVE_IMAGEITEM" + itemList.get(i).getSubSons().get(j).getItemId());
				}
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// State fields are filled first because each helper called below reads sQuestion, sonList
		// or sonQuestion.
		currentIndex = position;
		if (itemList != null && itemList.size() > 0) {
			sQuestion = itemList.get(position);
			itemId = String.valueOf(sQuestion.getItemId());
			sonList = sQuestion.getSubSons();

			if (sonList != null && sonList.size() > 0) {
				// The displayed sub-question comes from the index stored on the parent question,
				// not from the start of the list.
				sonQuestion = sonList.get(sQuestion.getCurrentDisplaySonIndex());
			}

			changeItemType(sQuestion.getType());
			showFaqAndNext();
			showLeftTitle();
			setCanScroll();
			btnNextSetText();  
			
		}
	}

	/**
	 * Shows ep_next when nothing follows the current item and ep_next_question otherwise; a
	 * composite with a null sonQuestion keeps the old text.
	 */
	private void btnNextSetText() {
		if (sQuestion.isCom()) {
			// 复合题的 下一题
			if (sonQuestion != null) {
				if (sQuestion.isLastQuestion() && sonQuestion.isLastQuestion()) {
					btnNext.setText(getResources().getString(R.string.ep_next));
				} else {
					btnNext.setText(getResources()
							.getString(R.string.ep_next_question));
				}
			}
		} else {
			if (sQuestion.isLastQuestion()) {
				btnNext.setText(getResources().getString(R.string.ep_next));
			} else {
				btnNext.setText(getResources()
						.getString(R.string.ep_next_question));
			}
		}
	}
	
	/**
	 * 判断是否显示答疑以及下一题 
	 * istrue 不为 4 且未提交时隐藏， 否则显示答疑以及下一题
	 */
	private void showFaqAndNext() {
		//第二类题 复合题
		if (sQuestion.isCom()) {
			//小题
			if (sQuestion.getSubSons() != null
					&& sQuestion.getSubSons().size() > 0) {
				sonQuestion = sQuestion.getSubSons().get(
						sQuestion.getCurrentDisplaySonIndex());
			}

			if (sonQuestion != null) {
				// Visible when istrue is 4 or the analysis reports it was handed in; getAnalysis()
				// must therefore be non-null.
				if (sonQuestion.getIstrue() == 4 || sonQuestion.getAnalysis().getIsHand()) {
					tvTopRight.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.VISIBLE);
				} else {
					tvTopRight.setVisibility(View.GONE);
					btnNext.setVisibility(View.GONE);
				}
			}

		} else {//第一类题简答题
			if (sQuestion.getIstrue() == 4 || sQuestion.getAnalysis().getIsHand()) {
				tvTopRight.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
			} else {
				tvTopRight.setVisibility(View.GONE);
				btnNext.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Returns true at the first non-null sub-question whose istrue is not 4 and whose analysis is
	 * not handed in; for example, subs with istrue 4, handed, then unhanded give true. sonList
	 * must be non-null.
	 */
	public boolean remain() {
		boolean remain = false;
		if (sonList.size() > 0) {
			for (int i = 0; i < sonList.size(); i++) {
				EpSubjectQuestion son = sonList.get(i);
				if (son != null) {
					if (son.getIstrue() != 4) {
						if (son.getAnalysis().getIsHand()) {
							remain = false;
						} else {
							remain = true;
							break;
						}
					} else {
						remain = false;
					}
				}
			}
		}
		return remain;
	}

	/**
	 * 设置是否滑动
	 */
	public void setCanScroll() {
		// The check runs 120 ms later and reads sQuestion at that moment; a composite with no
		// sub-questions leaves the lock unchanged, and other questions may swipe only when istrue
		// is 4 or the analysis is handed in.
		mViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (sQuestion.isCom()) {
					if (sonList.size() > 0) {
						if (remain()) {
							mViewPager.canScroll(false);
						} else {
							mViewPager.canScroll(true);
						}
					}
				} else {
					if (sQuestion.getIstrue() != 4) {
						if (sQuestion.getAnalysis().getIsHand()) {
							mViewPager.canScroll(true);
						} else {
							mViewPager.canScroll(false);
						}
					} else {
						mViewPager.canScroll(true);
					}
				}
			}
		},120);
	}

	/**
	 * Steps back one page but stays on page 0 when already there.
	 */
	public void onpageTouchLeft() {
		int page = mViewPager.getCurrentItem();
		if (page > 0) {
			page--;
		}
		mViewPager.setCurrentItem(page);
	}

	@Override
	public void update(short action, Object... datas) {
		// Action codes arrive from the child views through IUIEventExamListener.
		switch (action) {
		// 复合题小题下一题
		case 2184:
			EpSubjectItemView comQuestionItemView = ((EpSubjectItemView) viewPagerAdapter
					.getPageView(mViewPager.getCurrentItem()));
			if (comQuestionItemView != null) {
				if (sQuestion.getSons() != null && sQuestion.getSons().size() > 0) {
					comQuestionItemView.nextJumpSonQuestion();
				}
			}
			break;
		// 提交简答题
		case 546:
			// The wait animation is dismissed in onTaskBack, which runs for each request callback.
			CustDialogActivity.showWaitAnim(mActivity, 0);
			// Flags are set on the question before the request is built because the request is
			// given the question object itself.
			sQuestion.setApply_analysisanalysis(1);
			sQuestion.setMarking(0);
			// 主观题数据上传 网络
			subReq = new EpSubSubjectiveReq(this, EP_SUB_SUBJECTIVE, sQuestion);
			subReq.start();
			break;
		// 照相
		case 565:
			takePhoto(mActivity);
			break;
		// 做完才能翻页
		case 1093:
			// Toasts unless the analysis is handed in and istrue is 4 at the same time.
			if (!(sQuestion.getAnalysis().getIsHand() && sQuestion.getIstrue() == 4)) {
				toast(R.string.ep_done_next);
			}
			break;
		// 复合题小题提交
		case 1911:
			// Assumes the current question has a non-null sub-question list.
			EpSubjectQuestion son = sQuestion.getSubSons().get(
					sQuestion.getCurrentDisplaySonIndex());
			if (son != null) {
				CustDialogActivity.showWaitAnim(mActivity, 0);
				son.setApply_analysisanalysis(1);
				son.setMarking(0);
				subSonReq = new EpSubSubjectiveReq(this, EP_SUB_SON_SUBJECTIVE, son);
				subSonReq.start();
			}
			break;
		case 2457:
			if (sQuestion.getSubSons() != null && sQuestion.getSubSons().size() > 0) {
				// Re-reads the displayed sub-question and applies the same visibility rule as
				// showFaqAndNext.
				sonQuestion = sQuestion.getSubSons().get(sQuestion
						.getCurrentDisplaySonIndex());
			}
			if (sonQuestion != null) {
				// 判断是否显示答疑以及下一题
				if (sonQuestion.getIstrue() == 4
						|| sonQuestion.getAnalysis().getIsHand()) {
					tvTopRight.setVisibility(View.VISIBLE);
					btnNext.setVisibility(View.VISIBLE);
				} else {
					tvTopRight.setVisibility(View.GONE);
					btnNext.setVisibility(View.GONE);

				}
			}
			break;
		// 翻到上一页
		case 1094:
			onpageTouchLeft();
			break;
		// 强化练习
		case 1365:
			// The knowledge comes from the EpPointControl singleton and itemId from the last
			// onPageSelected.
			EpPointControl pointControl = EpPointControl.me();
			EpKnowledge knowledge = pointControl.knowledge;
			getKnowledgeReq = new EpGetKnowledgeReq(this, EP_REQ_GET_KNOWLEDGE, sQuestion.getCourseId(), itemId, knowledge.getId(),mActivity);
			getKnowledgeReq.start();
			break;
		default:
			break;
		}
	}

	private void showLeftTitle() {
		// One-based position, for example index 2 of 5 shows "3 / 5".
		String info = (currentIndex + 1) + " / " + itemList.size();
		tvLocation.setText(info);
	}

	/**
	 * Composite questions always get the composite label; otherwise type 4 selects the blank label
	 * and any other type the simple label.
	 */
	public void changeItemType(int type) {
		if (sQuestion.isCom()) {
			tvType.setText(getResources().getString(R.string.ep_question_type_composition));
		} else {
			if (type == 4) {
				tvType.setText(getResources().getString(R.string.ep_question_type_blank));
			} else {
				tvType.setText(getResources().getString(R.string.ep_question_type_simple));
			}
		}
	}

	@Override
	public void onTaskBack(short which) {
		// Dismissed for every callback, whatever its result.
		CustDialogActivity.dimissDialog();
		switch (which) {
		// 第一道简答题提交回调
		case EP_SUB_SUBJECTIVE:
			// Only resultCode 1 updates anything; the analysis goes to sQuestion as it is when the
			// callback arrives.
			if (subReq != null && subReq.resultCode == 1) {
				sQuestion.setAnalysis(subReq.getAnalysis());
				// An empty image list replaces the photos that were just submitted.
				sQuestion.setImgList(new ArrayList<ImageItem>());

				if (!isCom) {
					if (currentIndex >= 15) {
						// Same modulo-15 rule as the image refresh: non-composite page 20 updates
						// position 5.
						viewPagerAdapter.updateAnalysis(currentIndex % 15);
					} else {
						viewPagerAdapter.updateAnalysis(currentIndex); 
					}
				} else {
					viewPagerAdapter.updateAnalysis(currentIndex);
				}
				tvTopRight.setVisibility(View.VISIBLE);
				btnNext.setVisibility(View.VISIBLE);
				setCanScroll();

				// Fired here without a parameter map, unlike the close path in onClick.
				EventBox.getInstance().triggerEvent("REFRESH_SCHEDULE_ITEM");
			}
			break;
		case EP_REQ_GET_KNOWLEDGE:
			if (getKnowledgeReq != null && getKnowledgeReq.resultCode == 1) {

				// An empty class-hour list only shows the ep_no_video toast.
				if (getKnowledgeReq.getClassHours().size() > 0) {
					EpPointControl pointControl = EpPointControl.me();
					EpKnowledge knowledge = pointControl.knowledge;
					
					pointControl.setCtx(mActivity);
					
					// Videos are set on the copy returned by knowledge.copy() before it is handed
					// to startVideoStrengThen.
					EpPoint epPoint = knowledge.copy();
					epPoint.setVideos(getKnowledgeReq.getClassHours());//得到列表里面的课时
					pointControl.startVideoStrengThen(epPoint);//启动强化练习
				
				} else {
					toast(getResources().getString(R.string.ep_no_video));
				}
			}
			break;
		// 第二层题的小题提交回调
		case EP_SUB_SON_SUBJECTIVE:
			if (subSonReq != null && subSonReq.resultCode == 1) {
				if (sQuestion.isCom()) {
					EpSubjectQuestion son = sQuestion.getSubSons().get(sQuestion.getCurrentDisplaySonIndex());
					if (son != null) {
						son.setAnalysis(subSonReq.getAnalysis());
						son.setImgList(new ArrayList<ImageItem>());

						tvTopRight.setVisibility(View.VISIBLE);
						btnNext.setVisibility(View.VISIBLE);
						// The outer pager is unlocked only after the last sub-question is
						// answered, while the inner view is always allowed to scroll.
						if (son.isLastQuestion()) {
							mViewPager.canScroll(true);
						}
						EpSubjectItemView comQuestionItemView = ((EpSubjectItemView) viewPagerAdapter.getPageView(mViewPager.getCurrentItem()));
						if (comQuestionItemView != null) {
							comQuestionItemView.setCanScroll(true);
							if (sQuestion.getCurrentDisplaySonIndex() >= 15) {
								comQuestionItemView.subjectQuestionAdapter
										.updateAnalysis(sQuestion.getCurrentDisplaySonIndex() % 15);
							} else {
								comQuestionItemView.subjectQuestionAdapter
										.updateAnalysis(sQuestion.getCurrentDisplaySonIndex());
							}
						}
					}
				}
			}
			break;
		}
	}
}
