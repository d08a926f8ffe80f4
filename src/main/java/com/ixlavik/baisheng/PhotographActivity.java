/*
 * Runs a quiz over the ImageTargets activity. The first updateRenderView posts message 0 to
 * overlay the head page and scan animation, and the renderer's first image identification loads
 * questions from assets and overlays a two-option answer layout. MyThread posts messages 1 to 5 to
 * mHandler so the answer widgets appear in stages on the UI thread. A wrong pick opens
 * WrongActivity for a result, whose reply either sends the user home or rebuilds the quiz with a
 * different question. bd is null in the first round and holds the returned extras after; a wrong
 * pick in that later round opens WrongTwoActivity.
 */
package com.ixlavik.baisheng;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixlavik.baisheng.entity.QuestionEntity;
import com.ixlavik.baisheng.util.MResource;
import com.ixlavik.baisheng.util.SysApplication;
import com.qualcomm.QCARSamples.ImageTargets.ImageTargets;
import com.qualcomm.QCARSamples.ImageTargets.ImageTargetsRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PhotographActivity extends ImageTargets{
	/**
	 * Set by the first updateRenderView so the head page is overlaid only once per activity
	 * instance.
	 */
	private boolean blnView;
	private ImageView imgScan;
	private Button back;
	private ImageView question;
	private ImageView imgA;
	private ImageView imgB;
	private RelativeLayout sao;
	private RelativeLayout bg_img;
	private RelativeLayout answer;
	private RelativeLayout relativeScan;
	private List<QuestionEntity> questionDetails;
	private View hxian;
	private View sxian;
	private LinearLayout answerban;
	private ImageView banup;
	private ImageView tou;
	/**
	 * Loop flag for MyThread, cleared when the last staged message is posted.
	 */
	private boolean bln;
	private AnimationDrawable animation;
	/**
	 * Extras returned by WrongActivity, null until onActivityResult runs. When set, it changes
	 * MyThread's start delay, the wrong-answer target and the repeat checks on question index and
	 * animation.
	 */
	private Bundle bd = null;
	/**
	 * Index into questionDetails of the question shown; setWrong sends it out so the next round
	 * can avoid it.
	 */
	public int random;
	/**
	 * The 0 or 1 pick last made by addAnswer or addAnimationes; setWrong sends it so a new round
	 * can flip its choice.
	 */
	public int identification;
	/**
	 * Keeps message 3 from starting the frame animation more than once in this activity.
	 */
	private boolean des = false;
	private float canvasBigX;
	private RelativeLayout jiangkuang; 
	/**
	 * Makes the identification callback build the answer layout only on its first call.
	 */
	private boolean flag;
	/**
	 * The 0 or 1 choice that addAnimationes uses to select setAnimation3 or setAnimation4;
	 * addAnswer and setLayoutAnswer also draw it.
	 */
	public
	int rd; 
	/**
	 * Created on the thread that constructs the activity, so messages posted from MyThread run
	 * their view changes there. Each what value from 1 to 5 reveals the next group of answer
	 * views.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				// Message 0, sent once from updateRenderView, overlays the head page, wires its
				// back button to return home and starts the scan animation.
				addView("layout_head_page");
				back=(Button)findViewById(MResource.getIdByName(getApplication(), "id", "back"));
				back.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View arg0) {	
						
						Intent intent = new Intent(getApplicationContext(), HomepageActivity.class);  
						startActivity(intent);   
						finish();
						onDestroy();
					}
				});	
				
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				canvasBigX = dm.widthPixels;
				setAnimation();
				break;
				
			case 1:
				answerban.setVisibility(View.VISIBLE);
				break;
			case 2:
				banup.setVisibility(View.VISIBLE);
				break;
			case 3:
				// Only the first message 3 chooses the frame animation; in later rounds
				// onActivityResult calls addAnimationes directly.
				if(!des){
					addAnimationes(null);
					des = true;
				}
				tou.setVisibility(View.VISIBLE);
				break;
			case 4:
				hxian.setVisibility(View.VISIBLE);
				imgA.setVisibility(View.VISIBLE);
				imgB.setVisibility(View.VISIBLE);
				sxian.setVisibility(View.VISIBLE);
				break;
			case 5:
				jiangkuang.setVisibility(View.VISIBLE);
				question.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);  
		} 
		
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	ImageTargetsRenderer itr = new ImageTargetsRenderer();
    	// flag limits the answer layout to the first identification reported by the renderer.
    	ImageTargetsRenderer.OnImageIdentified onImageIdentified = new ImageTargetsRenderer.OnImageIdentified() {
			
			@Override
			public void onImageIdentified() {
				if(!flag)
				{
					addAnswer(null);
					flag = true;
				}
			}
		};
		itr.setOnImageIdentified(onImageIdentified);
		setmRenderer(itr);
	}	
    /**
     * Inflates the layout looked up by name through MResource and adds it over the existing
     * content at full size (-1 is MATCH_PARENT). Only the head page keeps its imgScan, for
     * setAnimation.
     */
    private void addView(String layout_name){
    	LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(MResource
				.getIdByName(getApplication(), "layout", layout_name), null);
		if ("layout_head_page".equals(layout_name)) {
			imgScan = (ImageView) view
					.findViewById(MResource.getIdByName(getApplication(), "id",
							"imgScan"));
		}
		addContentView(view, new LinearLayout.LayoutParams(-1, -1));
    }
    /**
     * Builds a quiz round. It reloads the questions and draws rd as 0 or 1. When given the
     * WrongActivity result, it clears the old answer views and flips rd if the draw equals the
     * returned identification; for example, a previous 1 and a draw of 1 give rd 0.
     */
    public void addAnswer(Intent intent){
    	questionDetails = getQuestionXML();
    	rd = (int) (Math.random()*2);
    	identification = rd;
    	if(intent!=null){
  			bd = intent.getExtras();
    		answer = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "answer"));
    		answer.removeAllViews();
    		if(identification==bd.getInt("identification")){
    			if(identification==0)
    			{
    				rd+=1;
    			}else if(identification==1){
    				rd-=1;
    			}
    		}
    	}
    		setLayoutAnswer("layout_answer_one");
    }
    
    /**
     * Draws 0 or 1 and, on a later round, flips it when it equals the returned identification, so
     * the choice differs from last time. rd 0 runs the one* frames; anything else runs the two*
     * frames.
     */
    private void addAnimationes(Intent intent){
    	rd = (int) (Math.random()*2);
    	identification = rd;
    	if(intent!=null){
	    	bd = intent.getExtras();
	    	if(identification==bd.getInt("identification")){
				if(identification==0)
				{
					rd+=1;
				}else if(identification==1){
					rd-=1;
				}
			}
    	}
    	if(rd==0){
    		setAnimation3();
    	}else{
        	setAnimation4();
    	}
    } 
    /**
     * Must run after addView has attached the answer layout, since it finds that layout's views by
     * name. It picks a question index in [0, len); in a later round, an index equal to the
     * returned rd moves one step (0 becomes 1, otherwise it drops by one). For example, len 4 with
     * a returned 2 and a draw of 2 gives 1.
     */
    private void addAnswerInit(int len){
    	// Reassigns back to the answer layout's button, so addAnswerListener wires that one
    	// instead of the head page's.
    	back = (Button)findViewById(MResource.getIdByName(getApplication(), "id", "button_back"));
    	hxian = findViewById(MResource.getIdByName(getApplication(), "id", "hxian"));
    	sxian = findViewById(MResource.getIdByName(getApplication(), "id", "sxian"));
    	question = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "question"));
    	imgA = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "imgA"));
    	imgB = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "imgB"));
    	sao = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "sao"));
    	bg_img = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "bg_img"));
    	relativeScan = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "people"));
    	answerban = (LinearLayout)findViewById(MResource.getIdByName(getApplication(), "id", "answerban"));
    	banup = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "banup"));
    	tou = (ImageView)findViewById(MResource.getIdByName(getApplication(), "id", "tou"));
    	jiangkuang = (RelativeLayout)findViewById(MResource.getIdByName(getApplication(), "id", "jiangkuang"));
    	random = (int) (Math.random()*len);
    	if(bd!=null){
	    	if(random==bd.getInt("rd")){
				if(random==0){
					random++;
				}else{
					random--;
				}
			}
    	}
    }
    /**
     * An option is right when its optionA or optionB text equals "yes". A wrong pick goes to
     * WrongActivity in the first round and to WrongTwoActivity once bd is set.
     */
    public void addAnswerListener(){
    	back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {	
				back();
				finish();
				onDestroy();
			}
		});	
    	imgA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("yes".equals(questionDetails.get(random).getOptionA())){
					setCorrect();
				}else{
					if(bd==null){
						setWrong();
					}else{
						setWrongTwo();
					}
				}
			}
		});
    	imgB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("yes".equals(questionDetails.get(random).getOptionB())){
					setCorrect();
				}else
				{
					if(bd==null){
						setWrong();
					}else{
						setWrongTwo();
					}
				}
			}
		});
    }
    /**
     * Order matters: the layout must be added before addAnswerInit finds its views and sets
     * random, and random must be set before the question and option images are loaded.
     */
    public void setLayoutAnswer(String layout_name){
    	if("layout_answer_one".equals(layout_name)){
    	}
    	addView(layout_name);
    	addAnswerInit(questionDetails.size());
    	addAnswerListener();
    	rd = (int) (Math.random()*2);
    	new MyThread().start();
    	sao.removeView(bg_img);
    	question.setBackgroundDrawable(getImageFromAssetsFile(questionDetails.get(random).getQuestion()));
    	imgA.setBackgroundDrawable(getImageFromAssetsFile(questionDetails.get(random).getPicA()));
    	imgB.setBackgroundDrawable(getImageFromAssetsFile(questionDetails.get(random).getPicB()));
    }
    /**
     * Ticks every 200 ms, posting messages 1 to 5 on ticks 4 to 8 and stopping after 5. Starting
     * at 3 in the first round puts message 1 about 200 ms after start and message 5 at about 1000
     * ms; later rounds start at 0, adding 600 ms.
     */
    private class MyThread extends Thread{
    	public void run() {
			try {
				int i = bd==null?3:0;
				bln = true;
				while(bln){
					if(i==4){
						mHandler.sendEmptyMessage(1);
					}else if(i==5){
						mHandler.sendEmptyMessage(2);
					}else if(i==6){
						mHandler.sendEmptyMessage(3);
					}else if(i==7){
						mHandler.sendEmptyMessage(4);
					}else if(i==8){
						mHandler.sendEmptyMessage(5);
						bln = false;
					}
					sleep(200);
					i++;
				}
				if(bln&&des){
					return;
				}
				interrupted();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
    }
    
	/**
	 * Moves imgScan vertically from 22% to 57% of its parent's height over 2 s, reversing
	 * endlessly. Nothing happens when no head page has set imgScan.
	 */
	private void setAnimation() {
		if (imgScan != null) {
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation animation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_PARENT, 0.22f,
					Animation.RELATIVE_TO_PARENT, 0.57f);
			animation.setDuration(2000);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setRepeatCount(Animation.INFINITE);
			animationSet.addAnimation(animation);
			animationSet.setFillAfter(true);
			imgScan.startAnimation(animationSet);
		}
	}

	/**
	 * Loops the one1, one2, one3 and one2 frames at 1.5 s each, so the 6 s cycle runs back and
	 * forth through three images on tou.
	 */
	private void setAnimation3() {
		animation = new AnimationDrawable();
		animation.addFrame(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "one1")),1500);
		animation.addFrame(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "one2")),1500);
		animation.addFrame(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "one3")),1500);
		animation.addFrame(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "one2")),1500);
		animation.setOneShot(false);
		tou.setBackgroundDrawable(animation);
		animation.start();
		
	}
	
	/**
	 * Same back-and-forth 6 s loop, using the two* frames.
	 */
	private void setAnimation4() {
		animation = new AnimationDrawable();
		animation.addFrame(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "two1")),1500);
		animation.addFrame(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "two2")),1500);
		animation.addFrame(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "two3")),1500);
		animation.addFrame(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "two2")),1500);
		animation.setOneShot(false);
		tou.setBackgroundDrawable(animation);
		animation.start();
	}
	
	/**
	 * Returns null when the asset cannot be opened, which leaves the target view without a
	 * background.
	 */
	private Drawable getImageFromAssetsFile(String fileName) {
		Drawable image = null;
		AssetManager am = getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = new BitmapDrawable(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * Parses an asset XML file and returns every details element under its root, or null on any
	 * failure.
	 */
	private NodeList getXML(String path) {
			NodeList nodes = null;
			try {
				InputStream is = getResources().getAssets().open(path);
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder;
				builder = dbf.newDocumentBuilder();
				Document document = builder.parse(is);
				nodes = document.getDocumentElement().getElementsByTagName("details");
			} catch (Exception e) {
			}
			return nodes;
	}
	
	/**
	 * Turns each details element into a QuestionEntity from its question, optionA, optionB, picA
	 * and picB children, ignoring other elements. Any exception, such as a null NodeList or a
	 * child with no text, ends parsing and keeps only the entries added so far.
	 */
	private List<QuestionEntity> getQuestionXML(){
		String path = "xml/question.xml";
		List<QuestionEntity> list = new ArrayList<QuestionEntity>();
		
			try {
				NodeList nodes = getXML(path);
				for (int i = 0; i < nodes.getLength(); i++) {
					Element detailsElement = (Element) nodes.item(i);
					QuestionEntity details = new QuestionEntity();
					NodeList childNodes = detailsElement.getChildNodes();

					for (int j = 0; j < childNodes.getLength(); j++) {
						Node childNode = childNodes.item(j);
						if (childNode.getNodeType() == Node.ELEMENT_NODE) {
							Element childElement = (Element) childNode;
							if ("question".equals(childElement.getNodeName())) {
								details.setQuestion(childElement.getFirstChild().getNodeValue());
							} else if ("optionA".equals(childElement.getNodeName())) {
								details.setOptionA(childElement.getFirstChild().getNodeValue());
							} else if ("optionB".equals(childElement.getNodeName())) {
								details.setOptionB(childElement.getFirstChild().getNodeValue());
							} else if ("picA".equals(childElement.getNodeName())) {
								details.setPicA(childElement.getFirstChild().getNodeValue());
							} else if ("picB".equals(childElement.getNodeName())) {
								details.setPicB(childElement.getFirstChild().getNodeValue());
							} 
						}
					}
					list.add(details);
				}
			} catch (Exception e) {
			}
		return list;
	}
	
    /**
     * Registers with SysApplication and posts message 0 to mHandler, both only on the first render
     * update.
     */
    @Override
    public void updateRenderView() {
        super.updateRenderView(); 
		if (!blnView) {
			blnView = true;
			SysApplication.getInstance().addActivity(this);
			mHandler.sendEmptyMessage(0);
		}
    }
    
    /**
     * Reads only the random extra, not the request or result code. A value of 200 comes from
     * WrongActivity's back path and leads home; any other value starts a new round whose question
     * and animation differ from the ones sent.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(data.getExtras().getInt("random") ==200){
    		back();
    		finish();
    		onDestroy();
    	}else{
    		addAnswer(data);
    		// addAnimationes draws its own choice and replaces the identification that addAnswer
    		// just set.
    		addAnimationes(data);
    	}
	}
    
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first press of a held key navigates; returning false reports the event as not
    	// handled.
    	if (keyCode == KeyEvent.KEYCODE_BACK  
    			&& event.getRepeatCount() == 0) {  
			back();
			finish();
			onDestroy();
    	}  
    	return false;
	}
	
	@Override
	protected void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void setCorrect(){
	};
	
	/**
	 * Sends the current question index and identification so WrongActivity can hand them back for
	 * the next round; the request code is 200.
	 */
	public void setWrong(){
		Intent intent = new Intent(getApplicationContext(), WrongActivity.class);  
		Bundle bundle=new Bundle();
		bundle.putInt("random",random);
		bundle.putInt("identification", identification);
		intent.putExtras(bundle); 
    	
    	startActivityForResult(intent,200);  
	};
	
	/**
	 * Used after a miss once bd is set: it leaves the quiz for WrongTwoActivity.
	 */
	public void setWrongTwo(){
		Intent intent = new Intent(getApplicationContext(), WrongTwoActivity.class);  
    	startActivity(intent); 
    	finish();
      	onDestroy();
	};
	
	public void back(){
		Intent intent = new Intent(this,HomepageActivity.class);
		startActivity(intent);
	}
}
