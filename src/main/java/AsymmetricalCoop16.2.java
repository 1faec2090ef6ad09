import java.util.ArrayList;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.contacts.Contact;
import org.jbox2d.dynamics.contacts.ContactEdge;

import pbox2d.PBox2D;

import processing.core.PApplet;
import processing.core.PImage;

public class AsymmetricalCoop16 extends PApplet {

	/*********************
	 * Asymmetrical Coop *
	 *********************/
	
	boolean[] keyDown      = new boolean[19];
    // per-key frame counters, indexed by key id
    int[] fSKLP            = new int[9];
    int[] fFWKHBP          = new int[12];
	
    /****************************
     * Fx
     */
    float coverFadeDelta;
    
    /****************************
     * Lobby
     */
    int currentWorld = 0;
    
    /****************************
     * Image Resources
     */
    PImage upArrowKey_img;
	
    /****************************
     * Object-oriented Arrays
     */
    ArrayList platforms;
    ArrayList ladders;
    ArrayList buttons;
    ArrayList hydrants;
    ArrayList lavas;
    
    /****************************
     * Machinery Initialization
     */
    PBox2D box2d;
    float gravity = .4f;
    static float WS = 5;
    Camera camera;
	Ace[] ace;
	Goal[] goals;
	Star[] stars;
    
    class Ace{
    	
    	Vec2 pos;
        float theta;
        float w, h;
        float movementSpeedAir = .46f;
        float movementSpeedGround = .72f;
        float frictionGround = .92f;
        float jumpForce = 8;
        float maxXVel = 6;
        float ladderClimbSpeed = 4;
        float groundBuffer = 1;
        float sideBuffer = 6;
        
        int fAIFWIAI = 80; // invulnerable frames after being hurt
        int fSLJ;          // frames since last jump
        int fSLI;          // frames since last hurt
        int fSLOG;         // frames in the air
        int fSLIA;         // frames on the ground
        int fTDPJE = 14;   // up-key hold limit for a buffered jump
		
        int id;
        int otherAceId;
        int health;
        boolean obstruction_right, obstruction_left;
        boolean onGround = true;
        
        int direction;
        float size;
        boolean lockedInExit = false;
        Hydrant hydrantIAmTouching;
        boolean dead;
        
        int LEFT_KEY, RIGHT_KEY, UP_KEY, DOWN_KEY, ABSORB_KEY;
        
        Body body;
        Body feet;
        Body bodyIAmOn;
        
        /*****************
         * Platforms Math
         */
        float platform_left, platform_right, platform_above, platform_below;
        boolean onPlatform = false;
        
        Ladder ladderClimbing;
        
        /*****************
         * Images
         */
        PImage aceStanding_img;
        PImage[] aceWalk_img, aceJump_img, aceClimb_img, aceSidle_img;
        PImage currentImage;
    	
    	/**
    	 * Ace 0 is the cloud player, using key indices 0–4. Ace 1 is water, using indices 5–9. The
    	 * sidle frames are shared by both.
    	 */
    	Ace(int _id){
    		this.id = _id; 
    		
    		if(this.id == 0){
    			this.otherAceId = 1;
        		LEFT_KEY = 0; UP_KEY = 1; DOWN_KEY = 2; RIGHT_KEY = 3; ABSORB_KEY = 4;
    		}else{
    			this.otherAceId = 0;
    			LEFT_KEY = 5; UP_KEY = 6; DOWN_KEY = 7; RIGHT_KEY = 8; ABSORB_KEY = 9;
    		}
    		
    		/***********************
    		 * Initialize Images
    		 */
    		String species = "";
    		if(id == 0)          species = "cloud";
    		else                 species = "water";
    		
    		aceStanding_img = loadImage(species+"/stand.png");
    		// Draws each image at zero size straight after loading it.
    		image(aceStanding_img, 0, 0, 0, 0);
			
			aceWalk_img = new PImage[3];
			for(int i = 0; i < aceWalk_img.length; i ++){
				aceWalk_img[i] = loadImage(species+"/walk["+i+"].png");
				image(aceWalk_img[i], 0, 0, 0, 0);
			}
			
			aceJump_img = new PImage[3];
			for(int i = 0; i < aceJump_img.length; i ++){
				aceJump_img[i] = loadImage(species+"/jump["+i+"].png");
				image(aceJump_img[i], 0, 0, 0, 0);
			}
			
			aceClimb_img = new PImage[4];
			for(int i = 0; i < aceClimb_img.length; i ++){
				aceClimb_img[i] = loadImage(species+"/climb["+i+"].png");
				image(aceClimb_img[i], 0, 0, 0, 0);
			}
			
			aceSidle_img = new PImage[3];
			for(int i = 0; i < aceSidle_img.length; i ++){
				aceSidle_img[i] = loadImage("ace/sidle["+i+"].png");
				image(aceSidle_img[i], 0, 0, 0, 0);
			}
    		
    		/***********************
    		 * Initialize Physics
    		 */
    		
    		reset();
    	}
    	
    	public void draw(){
    		
        	if(!dead){ //if I am alive
        		
            	/***********************
            	 * Actual Drawing
            	 */
		    	pushMatrix();
		    	translate(pos.x, pos.y);
		    	rotate(-theta);
		    	scale(direction, 1);
		    	
		    	// Blinks for fAIFWIAI frames after being hurt: tinted for 6 frames out of every
		    	// 12.
		    	if(fSLI < fAIFWIAI && (fSLI % 12) < 6)
		    		tint(0, 128, 255);
		    	image(currentImage, -w/2, -h/2, w, h);
		    	noTint();
		    	
		    	popMatrix();
		    	
		    	if(hydrantIAmTouching != null)
		    		drawDownArrow();
	    	
        	}
    	}
    	
    	public void drawUpArrow(){
    		pushMatrix();
	    	translate(pos.x, pos.y);
	    	image(upArrowKey_img, -30, -h/2-60-30, 60, 60);
	    	popMatrix();
    	}
    	
    	public void drawDownArrow(){
    		pushMatrix();
	    	translate(pos.x, pos.y);
	    	rotate(PI);
	    	image(upArrowKey_img, -30, h/2+30, 60, 60);
	    	popMatrix();
    	}
		
		public void math(){
			if(!dead){ //if I am alive

				getBodyInfo();
				groundDetection();
				
				if(onGround){
					fSLOG = 0;
					fSLIA ++;
				}else{
					fSLOG ++;
					fSLIA = 0;
				}
				
		    	fSLI ++;
		    	
		    	/***********************************************************
		    	 * JUMPING
		    	 */
		    	if(fSLIA == 1 && fSKLP[UP_KEY] < fTDPJE && body.getLinearVelocity().y < 0 && fSLJ > 20){
		    		jump();
		    	}
		    	fSLJ ++;
		    	
		    	/***********************************************************
		    	 * ABILITIES
		    	 */
		    	if(currentWorld == 1)
		    		absorbMath();
		    	
		    	/***********************************************************
		    	 * HYDRANTS
		    	 */
		    	hydrantMath();
				ladderMath();
		    	
		    	/***********************************************************
		    	 * MOVEMENT
		    	 */
		    	if(ladderClimbing == null && !lockedInExit)
		    		applyGravity();
		    	
		    	if( onGround ) groundFriction();
		    	
		    	if(lockedInExit) lockMeToMyExit();
		    	
		    	movementMath();
		    	
		    	terminalVelocity();
		    	
		    	// Both Aces must be locked in their exits to start the cover fade. Any move left
		    	// or right in movementMath clears lockedInExit again.
		    	if(touchingMyGoal() && stars[id].collected){
		    		if(lockedInExit == false)
		    			drawUpArrow();
		    		if(keyDown[UP_KEY]){
		    			lockedInExit = true;
		    			if(ace[otherAceId].lockedInExit)
		    				coverFadeDelta = 14;
		    		}
		    	}
				
				// Re-read after the forces and snapping above, so that the drawing and lava checks
				// use this frame's position.
				getBodyInfo();
		    	
		    	/***********************************************************
		    	 * MOUSE DRAG
		    	 */
		    	if( mousePressed && mouseButton != LEFT && mouseButton != RIGHT ){
		    		
		    		// Middle-button drag only: the cursor is converted from screen to world pixels
		    		// by adding the camera offset less half the window, then dividing by WS. The y
		    		// velocity uses pmouseY - mouseY because Box2D's y axis points up while the
		    		// screen's points down.
		    		body.setXForm(box2d.coordPixelsToWorld(new Vec2( ( mouseX + camera.x - width/2 )/WS, (mouseY + camera.y - height/2) /WS)), theta);
		    		body.setLinearVelocity(new Vec2( (mouseX - pmouseX), (pmouseY - mouseY) ));
		    	}
		    	
		    	updateImage();
		    	
		    	lavaCollision();
			}
		}
		
		/***********************************************************
		 * ABILITIES
		 */
		
		public void absorbMath(){
			// fFWKHBP[ABSORB_KEY] < 2 limits the transfer to the first frames of a press, so
			// holding the key does not drain the other Ace continuously. No health is taken from
			// an Ace whose size is 0.4 or less.
			if( keyDown[ABSORB_KEY] && fFWKHBP[ABSORB_KEY] < 2 ){
				Ace ace;
				if(id == 0)  ace = AsymmetricalCoop16.this.ace[1];
				else         ace = AsymmetricalCoop16.this.ace[0];
				
				if(ace.size > .4f){
					healthIncrement();
					ace.healthDecrement();
				}
			}
		}
		
		public void hydrantMath(){
	    	/***********************************************************
	    	 * HYDRANTS
	    	 */
	    	hydrantIAmTouching = null;
	    	
	    	// Hydrants are only offered below 5 health. The last overlapping full hydrant wins,
	    	// and using one empties it.
	    	if(health < 5){
		    	for(int i = 0; i < hydrants.size(); i++){
		    		Hydrant hydrant = (Hydrant) hydrants.get(i);
		    		if(hydrant.fullness == 1){
		    			if(pos.x + w/2 > hydrant.x - hydrant.w/2 && pos.x - w/2 < hydrant.x + hydrant.w/2 && 
		    	            pos.y + h/2 > hydrant.y - hydrant.h/2 && pos.y - h/2 < hydrant.y + hydrant.h/2) {
		    				hydrantIAmTouching = hydrant;
		    				hydrantIAmTouching.aceOverMe = true;
		    			}
		    		}
			    	
		    	}
	    	}
	    	
    		if(hydrantIAmTouching != null && keyDown[DOWN_KEY]){
    			healthIncrement();
				hydrantIAmTouching.fullness = 0;
    		}
	    	
		}
		
		public void ladderMath(){
    		if(ladderClimbing == null){
		    	for(int i = 0; i < ladders.size(); i++){
		    		Ladder l = (Ladder) ladders.get(i);
		    		if(pos.x > l.x - l.w/2   &&   pos.x < l.x + l.w/2   &&
		    		   pos.y > l.y - l.h/2   &&   pos.y < l.y + l.h/2){ //if Ace and ladder are overlapping...
		    			
		    			// Up grabs the ladder only after being held for more than 2 frames, while
		    			// down grabs it within the first 2 frames of a press.
		    			if( (keyDown[UP_KEY] && fFWKHBP[UP_KEY] > 2 ) || (keyDown[DOWN_KEY] && fFWKHBP[DOWN_KEY] < 2)  )
		    				ladderClimbing = l;
		    		}
		    	}		
		    	
    		}else{
    			
    			body.setLinearVelocity(new Vec2(0, 0));
    			
    			// Sideways input with no vertical key releases the ladder. Otherwise Ace is
    			// centred on the ladder and moved ladderClimbSpeed pixels per frame. Climbing up
    			// stops once the point a quarter of Ace's height below its centre reaches the
    			// ladder top.
    			if( !(keyDown[LEFT_KEY] || keyDown[RIGHT_KEY]) || keyDown[UP_KEY] || keyDown[DOWN_KEY]){

    				if(keyDown[UP_KEY] && pos.y + h*.25f > ladderClimbing.y  - ladderClimbing.h/2){
    					body.setXForm(box2d.coordPixelsToWorld(new Vec2(ladderClimbing.x/WS, (pos.y - ladderClimbSpeed)/WS)), theta);
    				}else if(keyDown[DOWN_KEY]){
    					body.setXForm(box2d.coordPixelsToWorld(new Vec2(ladderClimbing.x/WS, (pos.y + ladderClimbSpeed)/WS)), theta);
    				}
    				
		    	}else{
		    		ladderClimbing = null;
		    	}
    		}
		}
		
		public void lavaCollision(){
			
			float sideInset = 8;
			
			for(int i = 0; i < lavas.size(); i++){
				Lava l = (Lava) lavas.get(i);
				if(pos.x + w/2 > l.x - l.w/2 + sideInset && pos.x - w/2 < l.x + l.w/2 - sideInset && 
				   pos.y + h/2 > l.y - l.h/2         && pos.y - h/2 < l.y + l.h/2){
					
					body.setLinearVelocity(new Vec2( body.getLinearVelocity().x*.6f, body.getLinearVelocity().y));

					// Invulnerability window: damage and knockback apply at most once every
					// fAIFWIAI (80) frames. The x speed is still damped by 0.6 on every frame of
					// contact.
					if(fSLI > fAIFWIAI){
						fSLI = 0;
						// Knocks Ace away from the lava's centre by 8 and up by 8, keeping only
						// 20% of the previous vertical speed.
						if(pos.x < l.x)
							body.setLinearVelocity(new Vec2( body.getLinearVelocity().x - 8, body.getLinearVelocity().y*.2f + 8 ));
						else
							body.setLinearVelocity(new Vec2( body.getLinearVelocity().x + 8, body.getLinearVelocity().y*.2f + 8 ));
						healthDecrement();
					}
				}
			}
		}
		
		public void lockMeToMyExit(){
			direction = 1;
			body.setXForm(box2d.coordPixelsToWorld(new Vec2(goals[id].x/WS, (goals[id].y)/WS)), 0);
    	    body.setLinearVelocity(new Vec2( 0, 0));
		}
		
		public void getBodyInfo(){
			setPos();
			
			theta = body.getAngle();
    		// Tilt is clamped to about ±0.1 radians on the ground and zeroed in the air, so slopes
    		// and seesaws lean Ace only slightly.
    		if(theta < -.1f) theta = -.1f;
    		if(theta >  .1f) theta =  .1f;
    		if(!onGround) theta = 0;
			    		
    		// Writes the clamped angle back each frame and snaps the feet body to the bottom edge
    		// of Ace, h/2 below the centre, with no rotation, so ground contacts are read from a
    		// fixed foot position.
    		body.setXForm(box2d.coordPixelsToWorld(new Vec2(pos.x/WS, pos.y/WS)), theta);
    		feet.setXForm(box2d.coordPixelsToWorld(new Vec2(pos.x/WS, (pos.y+h/2)/WS)), theta * 0);
    		body.setAngularVelocity(0); //anti-spin
		}
		
		public void setPos(){
			float px = pos.x;
			// Box2D pixel coords are scaled down by WS everywhere they are set, so they are
			// multiplied by WS here to get screen pixels; e.g. a reported 40 becomes 200.
			pos = box2d.getBodyPixelCoord(body);
			pos.x *= WS;
			pos.y *= WS;
		}
		
		public void applyGravity(){
			body.setLinearVelocity(new Vec2( body.getLinearVelocity().x, body.getLinearVelocity().y - gravity ));
		}
		
		public void movementMath(){
			float movementSpeed = 0;
    		
    		if (onGround) movementSpeed = this.movementSpeedGround;
    		else movementSpeed = this.movementSpeedAir;
    		
    		boolean left = keyDown[LEFT_KEY];
    		boolean right = keyDown[RIGHT_KEY];
						
			if(ladderClimbing == null){
				if(left){
					if(!obstruction_left){
						lockedInExit = false;
						body.setLinearVelocity(new Vec2( body.getLinearVelocity().x - movementSpeed, body.getLinearVelocity().y ));
						direction = -1;
					}else{ //pushing against a barrier
						body.setLinearVelocity(new Vec2( body.getLinearVelocity().x * 0, body.getLinearVelocity().y ));
					}
				}
				
				if(right){
					if(!obstruction_right){
						lockedInExit = false;
						body.setLinearVelocity(new Vec2( body.getLinearVelocity().x + movementSpeed, body.getLinearVelocity().y ));
						direction = 1;
					}else{ //pushing against a barrier
						body.setLinearVelocity(new Vec2( body.getLinearVelocity().x * 0, body.getLinearVelocity().y ));
					}
				}
			}
		}
		
		public void groundFriction(){
			body.setLinearVelocity(new Vec2( body.getLinearVelocity().x * frictionGround, body.getLinearVelocity().y ));
		}
		
		public void terminalVelocity(){
			if( abs(body.getLinearVelocity().x) > maxXVel )
				body.setLinearVelocity(new Vec2( maxXVel * abs(body.getLinearVelocity().x)/body.getLinearVelocity().x, body.getLinearVelocity().y ));
		}
		
		public void jump(){
			body.setLinearVelocity(new Vec2( body.getLinearVelocity().x, jumpForce ));
			fSLJ = 0;
		}
		
		public Boolean touchingPoint(float x, float y){
			
			if( pos.x + w/2 > x && pos.x - w/2 < x && 
		        pos.y + h/2 > y && pos.y - h/2 < y){ //if the point lies inside Ace...
				return true;
			}
			return false;
		}
		
		public void groundDetection(){
			onGround = false;
			onPlatform = false;
    		bodyIAmOn = null;
    		
    		for(ContactEdge ci = feet.getContactList(); ci != null; ci = ci.next) {
    			/** for each contact on Ace's feet **/
    			
    			Contact c = ci.contact;
    			// Ground is any foot contact whose user data is one of these tags. The tags are
    			// compared by reference, so they must be the same interned string literals that
    			// were set as user data.
    			if( ci.other.getUserData() == "ace" || ci.other.getUserData() == "barrier" || ci.other.getUserData() == "button" ||
    				ci.other.getUserData() == "ground" || ci.other.getUserData() == "seesaw"){
	    				onGround = true;
	    				bodyIAmOn = ci.other;
    			}
    		}
    		
		/*************************************************
		 * BUTTONS and PLATFORMS: platforms are skipped while climbing a ladder.
		 */
    		buttonsDetection();
    		if(ladderClimbing == null)
    			platformDetection();
		}
    	
    	public void buttonsDetection(){
    		for(int i = 0; i < buttons.size(); i ++){
    			Button b = (Button) buttons.get(i);
    			if( og(b.buttonX, b.buttonY, b.buttonW, b.buttonH) ){
    				// While over a button, the body keeps its position but its angle is reset to
    				// 0.
    				body.setXForm(box2d.coordPixelsToWorld(box2d.getBodyPixelCoord(body)), 0);
    			}
    		}
    	}
    	
    	public void platformDetection(){
    		for(int i = 0; i < platforms.size(); i ++){
    			Platform p = (Platform) platforms.get(i);
    			
    			/**********
    			 * I am touching the top edge of a platform
    			 * Keep scanning other platforms
    			 */
    			//some leeway
    			platform_left =  (p.x - p.w/2) - w*.5f - pos.x;
    			platform_right = pos.x - (p.x + p.w/2 + w*.5f);
    			// Widens the edge overlap by twice the horizontal speed, so a fast-moving Ace
    			// still counts as over the platform near its ends.
    			platform_left -= abs(body.getLinearVelocity().x) * 2;
    			platform_right -= abs(body.getLinearVelocity().x) * 2;
	    		// Gap in pixels from Ace's feet to the platform top; it is positive while Ace is
	    		// above and negative once the feet sink into it.
	    		platform_above = p.y - p.h/2 - (pos.y + h/2); //a should be very close to exactly zero here. below is negative, above is pixels.
	    		platform_below = pos.y - (p.y + p.h/2 + h/2); //y is pixels below ace if positive, pixels above ace if negative
	    		
	    		float aboveTolerance = 16;
	    		// Ace may snap from up to 16 px above the top while falling slowly; once it falls
	    		// faster than 1 unit per frame the tolerance drops to 0, so only an actual
	    		// crossing lands.
	    		if(body.getLinearVelocity().y < -1f) aboveTolerance =  0;
	    		
	    		if(platform_above >= -1 - aboveTolerance) //sticking to above
	    			p.belowAce[id] = true;
	    		
	    		if(platform_left >= 0 || platform_right >= 0) //Ace is beside the platform, not over it
	    			p.belowAce[id] = false;
	    		
	    		// Rejects platforms whose bottom is more than 0.7*h above Ace's centre, so Ace is
	    		// not pulled up through a platform from below.
	    		if(platform_below > -h*.7f) //Ace is too far down to stand on it
	    			p.belowAce[id] = false;
	    		
	    		// Lands only when the feet have reached or passed the top, the platform was marked
	    		// as below Ace, and Ace is not rising. It then snaps the feet onto the top and
	    		// zeroes vertical speed.
	    		if(platform_above <= 0 && p.belowAce[id] == true && -body.getLinearVelocity().y >= 0 ){
	    			theta = 0;
		    		body.setXForm(box2d.coordPixelsToWorld(new Vec2( pos.x/WS , (p.y - p.h/2 - h/2)/WS)), theta);

	    			body.setLinearVelocity(new Vec2(body.getLinearVelocity().x, 0));
	    			
	    			onGround = true;
	    			onPlatform = true;
	    		}else{
	    			if(platform_below > 0 ) //Ace is below the platform
	    				p.belowAce[id] = false;
	    		}
    		}
    	}
    	
    	public Boolean og(float x, float y, float w, float h){
			// Overlap test shrunk by sideBuffer on each side and extended groundBuffer above the
			// box. The bottom edge is pulled in by 10 px.
			if(pos.x + this.w/2 > x - w/2 + sideBuffer && pos.x - this.w/2 < x + w/2 - sideBuffer && 
		    	        pos.y + this.h/2 > y - h/2 - groundBuffer && pos.y - this.h/2 < y + h/2 - 10){
				return true;
			}
			return false;
    	}
		
    }
	
	
}
