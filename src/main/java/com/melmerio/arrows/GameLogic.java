/*
 * Builds, checks and saves a puzzle board of W×H cells stored row by row in frm: enabled border
 * cells are arrows pointing along a row, column or diagonal into the board, and interior cells are
 * digits. NewGame picks a hidden solution direction for every border arrow and forces up to two
 * digits to be the target of all eight lines through them. It then counts solution and player
 * arrows per digit with DigitArrowsCalculate, and either restores a saved game through loadPref or
 * restarts the activity's timer. Click rotates a player arrow and recounts. Press compares a
 * digit's player count with its solution count and colours the digit and its eight arrows.
 */
package com.melmerio.arrows;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Stack;

// класс для создания, загрузки и сохранения игры

public class GameLogic {
	
	// размеры игрового поля
	private int W=0;
	private int H=0;
	
	private int mines=0; //общее количество мин
	/**
	 * Set to W*H-mines by NewGame.
	 */
	public int closecells=1; //количество закрытых клеток, которые открыть
	/**
	 * NewGame sets this to the mine count.
	 */
	public int flags=0; //количество флагов

	/**
	 * Row-major: cell (row, col) is at W*row+col. The array must hold at least W*H cells.
	 */
	public digitframe [] frm; // массив клеток
	
	/**
	 * Same array object as MainActivity.buttonglags, assigned in the constructor.
	 */
	public boolean [] buttonglags; // нажаты ли кнопки
	
	/**
	 * Nine (row, column) offset pairs. OpenCellAround reads only the first eight, which are the
	 * eight neighbours.
	 */
	private final int[] arroundmas = new int[18]; // смещения строки и колонки для обхода соседних клеток
	
	public boolean boom;
	public boolean win;
	public boolean gamecompleeted;
	
	public boolean savedgames;
	
	/**
	 * Filled by loadPref from the saved "timer" value and handed to MainActivity.ContinueGame.
	 */
	public long timer;
	
	private Context _context; // контекст приложения для доступа к Shared preferences
	private MainActivity MA; // главная активити для обновления таймера игры
	
	/**
	 * loadPref and savePref later dereference ma.mGLSurfaceView.renderer.GL, so that chain must
	 * exist by then.
	 */
	public GameLogic(MainActivity ma, Context context) {
		
		savedgames=false;
		boom=false;
		win=false;
		gamecompleeted=false;
		timer=0; // время от начала игры
		
		// готовим массив для обхода окружающих клеток
		arroundmas[0]=-1;
		// Pairs go clockwise from the upper-left neighbour: (-1,-1), (-1,0), (-1,1), (0,1), (1,1),
		// (1,0), (1,-1), (0,-1), then (0,0).
		arroundmas[1]=-1;
		arroundmas[2]=-1;
		arroundmas[3]=0;
		arroundmas[4]=-1;
		arroundmas[5]=1;
		arroundmas[6]=0;
		arroundmas[7]=1;
		arroundmas[8]=1;
		arroundmas[9]=1;
		arroundmas[10]=1;
		arroundmas[11]=0;
		arroundmas[12]=1;
		arroundmas[13]=-1;
		arroundmas[14]=0;
		arroundmas[15]=-1;
		arroundmas[16]=0;
		arroundmas[17]=0;
		
		_context = context;
		buttonglags = ma.buttonglags;
		MA=ma;
	}

	
	//	создаем новую игру
	public void NewGame(boolean NG, int w, int h, int m, digitframe[] f, Texture[] t) {
		
		W=w;
		H=h;
		mines=m;
		frm=f;
		flags=mines;
		
		MA.runOnUiThread(new Runnable() {
			public void run()
			{
			}
		});
		
		// Direction codes step 45 degrees: 0 col+1, 1 row+1 col+1, 2 row+1, 3 row+1 col-1, 4
		// col-1, 5 row-1 col-1, 6 row-1, 7 row-1 col+1. DigitArrowsCalculate walks these same
		// steps.
		for (int index=0; index<(W*H); index++) {
			// закрываем все секторы
			frm[index].open=false;
			frm[index].arrows=0;
			frm[index].direction=0;
			frm[index].directionuser=0;
			frm[index].alphawait=0.0f;
			frm[index].alpha=1.0f;
			frm[index].difficault=false;
			frm[index].fixed=false;
			// currentR is 0, 1 or 2 and picks one of the three inward directions for the side the
			// cell lies on.
			int currentR=(int)(Math.random()*3); // текущая рандомная цифра
			
			// Example: with W=8, index 19 gives row 2 and column 3.
			int c = index/W; //строка
			int d = index%W; //колонка
			
			// Top row takes solution directions 1 to 3.
			if (c==0) { // верхняя сторона
				frm[index].arrow=true;
				frm[index].direction=(1+currentR);
				// At column 1, direction 3 would step straight into column 0 and cover no digit,
				// so it becomes 1. At column W-2, direction 1 would hit column W-1, so it becomes
				// 2.
				if (d==1 && frm[index].direction==3) frm[index].direction=1;
				if (d==W-2 && frm[index].direction==1) frm[index].direction=2;
				
				// The player's arrow starts straight down. The angle is -45 degrees per code, so 2
				// gives -90.
				frm[index].directionuser=2;
				frm[index].angle = -frm[index].directionuser*45;
				frm[index].prepare();
			}
			// Bottom row takes 5 to 7. At column 1, direction 5 would reach column 0, and at
			// column W-2, direction 7 would reach column W-1, so both are redirected.
			if (c==H-1) { // нижняя сторона
				frm[index].arrow=true;
				frm[index].direction=(5+currentR);
				if (d==1 && frm[index].direction==5) frm[index].direction=6;
				if (d==W-2 && frm[index].direction==7) frm[index].direction=5;
				
				frm[index].directionuser=6;
				frm[index].angle = -frm[index].directionuser*45;
				frm[index].prepare();
			}
			// Left column takes 7, 8 or 9, wrapped to 7, 0 or 1. At row 1, direction 7 would land
			// in row 0, and at row H-2, direction 1 would land in row H-1.
			if (d==0) { // левая сторона
				frm[index].arrow=true;
				frm[index].direction=(7+currentR);
				if (frm[index].direction>=8) frm[index].direction-=8;
				if (c==1 && frm[index].direction==7) frm[index].direction=0;
				if (c==H-2 && frm[index].direction==1) frm[index].direction=7;
				
				frm[index].directionuser=0;
				frm[index].angle = -frm[index].directionuser*45;
				frm[index].prepare();
			}
			// Right column takes 3 to 5. At row 1, direction 5 would reach row 0, and at row H-2,
			// direction 3 would reach row H-1.
			if (d==W-1) { // правая сторона
				frm[index].arrow=true;
				frm[index].direction=(3+currentR);
				if (c==1 && frm[index].direction==5) frm[index].direction=3;
				if (c==H-2 && frm[index].direction==3) frm[index].direction=4;
				
				frm[index].directionuser=4;
				frm[index].angle = -frm[index].directionuser*45;
				frm[index].prepare();
			}
			
			// угловые секторы делаем недоступными
			frm[index].enable = true;
			// A corner passes two side branches and keeps the last one's values. Disabling it
			// keeps it out of every count, check and colouring.
			if (c==0 && d==0) frm[index].enable = false;
			if (c==0 && d==W-1) frm[index].enable = false;
			if (c==H-1 && d==0) frm[index].enable = false;
			if (c==H-1 && d==W-1) frm[index].enable = false;
		}
		
		//--------------------------------------------------------------
		// ставим две цифры, в которые смотрят все восемь стрелок
		int icount=0;
		int ic=0;
		// Two placements; CheckDifficaultArrow refuses arrows already marked by the first, so the
		// two targets never share a border arrow.
		for (int i=0; i<2; i++) {
			icount=0;
			// Random index from 0 to W*H-1. Arrow cells are rejected by the check and redrawn.
			ic=(int)(Math.random()*W*H);
			while (CheckDifficaultArrow(ic)==false) {
				icount++;
				// After W*H failed draws this placement is dropped, so a board may get fewer than
				// two forced digits.
				if (icount>=W*H) { ic=-1; break;}
				ic=(int)(Math.random()*W*H);
			}
			if (ic!=-1) SetDigit8(ic);
		}
		//--------------------------------------------------------------
		
		boom=false;
		win=false;
		gamecompleeted=false;
		closecells=W*H-mines;
		
		// Solution counts must come after SetDigit8, which changes directions. User counts start
		// from the default straight-in arrows.
		DigitArrowsCalculate(false);
		DigitArrowsCalculate(true);
		
		// Also called for a new game. With NG true it only clears a pending saved-game flag and
		// returns false.
		boolean lp = loadPref(NG); // загружаем сохраненную игру
		
		if (lp && (!NG)) {
			
			// loadPref replaced directionuser and the other fields, so every border sprite is
			// rebuilt from the restored values.
			for (int index=0; index<(W*H); index++) {
				int c = index/W; //строка
				int d = index%W; //колонка
				
				if (c==0) { // верхняя сторона
					frm[index].angle = -frm[index].directionuser*45;
					frm[index].prepare();
					
					// Fixed cells get a fresh random angle2 and a fixedcolor of 0 to 2, which
					// replaces the fixedcolor read from preferences.
					if (frm[index].fixed) {
						frm[index].angle2 = (int)(Math.random() * 360.0f);
						frm[index].fixedcolor = (int)(Math.random()*3.0f);
						frm[index].prepareMMangle();
					}
				}
							
				if (c==H-1) { // нижняя сторона
					frm[index].angle = -frm[index].directionuser*45;
					frm[index].prepare();
					
					if (frm[index].fixed) {
						frm[index].angle2 = (int)(Math.random() * 360.0f);
						frm[index].fixedcolor = (int)(Math.random()*3.0f);
						frm[index].prepareMMangle();
					}
				}
							
				if (d==0) { // левая сторона
					frm[index].angle = -frm[index].directionuser*45;
					frm[index].prepare();
					
					if (frm[index].fixed) {
						frm[index].angle2 = (int)(Math.random() * 360.0f);
						frm[index].fixedcolor = (int)(Math.random()*3.0f);
						frm[index].prepareMMangle();
					}
				}
			
				if (d==W-1) { // правая сторона
					frm[index].angle = -frm[index].directionuser*45;
					frm[index].prepare();
					
					if (frm[index].fixed) {
						frm[index].angle2 = (int)(Math.random() * 360.0f);
						frm[index].fixedcolor = (int)(Math.random()*3.0f);
						frm[index].prepareMMangle();
					}
				}
				
				frm[index].enable = true;
				if (c==0 && d==0) frm[index].enable = false;
				if (c==0 && d==W-1) frm[index].enable = false;
				if (c==H-1 && d==0) frm[index].enable = false;
				if (c==H-1 && d==W-1) frm[index].enable = false;
			}
		
			// Resumes the activity timer from the saved elapsed value instead of restarting it.
			MA.ContinueGame(timer);
			
		} else {
			MA.ClearTimer();
			MA.StartTimer();
		}

	}
	

	//---------------------------------------------------------------------------------
	private void DigitArrowsCalculate(boolean user) { 
		// пересчитываем цифры на поле, пересчитывая стрелки на поле
		
		// обнуляем счетчики цифр
		for (int index=0; index<(W*H); index++) {
			// Only the counter set being recomputed is zeroed. The other set keeps its values.
			if (user) {
				frm[index].arrowsuser=0;
			} else {
				frm[index].arrows=0;
			}
		}
		
		// считаем все стрелки, которые попадают в поле с цифрами
		
		int direct, r, c;
		int r0, c0;
		
		// Each side is scanned for columns or rows 1 to size-2, so corners are never read. A ray
		// adds 1 to each interior cell it crosses and stops on reaching the opposite border.
		// Example with W=H=5: top cell column 1, direction 1, counts (1,2) and (2,3), then stops
		// at (3,4) because column 4 is W-1.
		r0=0;
		for (c0=1; c0<W-1; c0++) {
			int index = W*r0+c0;
			if (frm[index].enable) {
				direct=frm[index].direction;
				if (user) direct=frm[index].directionuser;
		
				// Codes outside the three inward directions for this side are ignored.
				switch (direct) {
				case 1: 
					r=r0+1;
					c=c0+1;
					while (r<H-1 && c<W-1) { 
						int dig = W*r+c; 
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; r=r+1; c=c+1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; r=r+1; c=c+1;
						}
					} break;
				case 2: 
					r=r0+1;
					c=c0;
					while (r<H-1) {
						int dig = W*r+c;
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; r=r+1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; r=r+1;
						}
						
					} break;
				case 3: 
					r=r0+1;
					c=c0-1;
					while (r<H-1 && c>0) { 
						int dig = W*r+c; 
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; r=r+1; c=c-1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; r=r+1; c=c-1;
						}
					} break;
				}
			}
		}
		
		// Bottom row: rays go up-left (5), up (6) or up-right (7).
		r0=H-1;
		for (c0=1; c0<W-1; c0++) {
			int index = W*r0+c0;
			if (frm[index].enable) {
				direct=frm[index].direction;
				if (user) direct=frm[index].directionuser;
			
				switch (direct) {
				case 5: 
					r=r0-1;
					c=c0-1;
					while (r>0 && c>0) { 
						int dig = W*r+c; 
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; r=r-1; c=c-1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; r=r-1; c=c-1;
						}
					} break;
				case 6: 
					r=r0-1;
					c=c0;
					while (r>0) {
						int dig = W*r+c;
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; r=r-1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; r=r-1;
						}
					} break;
				case 7: 
					r=r0-1;
					c=c0+1;
					while (r>0 && c<W-1) { 
						int dig = W*r+c; 
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; r=r-1; c=c+1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; r=r-1; c=c+1;
						}
					} break;
				}
			}
		}
		
		// Right column: rays go down-left (3), left (4) or up-left (5).
		c0=W-1;
		for (r0=1; r0<H-1; r0++) {
			int index = W*r0+c0;
			if (frm[index].enable) {
				direct=frm[index].direction;
				if (user) direct=frm[index].directionuser;
				
				switch (direct) {
				case 3: 
					r=r0+1;
					c=c0-1;
					while (r<H-1 && c>0) { 
						int dig = W*r+c; 
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; r=r+1; c=c-1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; r=r+1; c=c-1;
						}
					} break;
				case 4: 
					r=r0;
					c=c0-1;
					while (c>0) {
						int dig = W*r+c;
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; c=c-1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; c=c-1;
						}
					} break;
				case 5: 
					r=r0-1;
					c=c0-1;
					while (r>0 && c>0) { 
						int dig = W*r+c; 
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; r=r-1; c=c-1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; r=r-1; c=c-1;
						}
					} break;
				}
			}
		}
		
		// Left column: rays go down-right (1), right (0) or up-right (7).
		c0=0;
		for (r0=1; r0<H-1; r0++) {
			int index = W*r0+c0;
			if (frm[index].enable) {
				direct=frm[index].direction;
				if (user) direct=frm[index].directionuser;
			
				switch (direct) {
				case 1: 
					r=r0+1;
					c=c0+1;
					while (r<H-1 && c<W-1) { 
						int dig = W*r+c; 
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; r=r+1; c=c+1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; r=r+1; c=c+1;
						}
					} break;
				case 0: 
					r=r0;
					c=c0+1;
					while (c<W-1) {
						int dig = W*r+c;
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; c=c+1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; c=c+1;
						}
					} break;
				case 7: 
					r=r0-1;
					c=c0+1;
					while (r>0 && c<W-1) { 
						int dig = W*r+c; 
						if (user) {
							frm[dig].arrowsuser=frm[dig].arrowsuser+1; r=r-1; c=c+1;
						} else {
							frm[dig].arrows=frm[dig].arrows+1; r=r-1; c=c+1;
						}
					} break;
				}
			}
		}

	}
	
	/**
	 * For a digit, finds the eight border cells ending the row, column and both diagonals through
	 * it, and counts those whose player direction points back at it. Returns true when that equals
	 * the solution count in arrows, meaning the counts match even if different arrows are used.
	 * Arrow cells return false.
	 */
	public boolean CheckDigit(int index) { // проверяем тап на цифру
		boolean result=false;
		if (!frm[index].arrow) {
			int row = index/W; //строка
			int col = index%W; //колонка
			
			int arrowscountnow=0;
			int dig=0;
			int direct=0;
			int c, d;
			
			// Right end of the same row must point left (4) to reach this cell.
			c=row;
			d=W-1;
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				direct=frm[dig].directionuser;
				if (direct==4)
					arrowscountnow++;
			}
			
			// Walks down-right until a border row or column is reached. Example W=H=6, cell (1,2):
			// (2,3), (3,4), then (4,5), where column 5 stops it; that cell must hold 5.
			c=row+1;
			d=col+1; 
			while (c<H-1 && d<W-1) {
				c=c+1;
				d=d+1;
			}
			dig = W*(c)+(d);
			// A disabled corner endpoint is never counted.
			if (frm[dig].enable) {
				direct=frm[dig].directionuser;
				if (direct==5)
					arrowscountnow++;
			}
			
			c=H-1;
			d=col;
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				direct=frm[dig].directionuser;
				if (direct==6)
					arrowscountnow++;
			}
			
			c=row+1;
			d=col-1; 
			while (c<H-1 && d>0) {
				c=c+1;
				d=d-1;
			}
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				direct=frm[dig].directionuser;
				if (direct==7)
					arrowscountnow++;
			}
			
			c=row;
			d=0;
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				direct=frm[dig].directionuser;
				if (direct==0)
					arrowscountnow++;
			}
			
			c=row-1;
			d=col-1; 
			while (c>0 && d>0) {
				c=c-1;
				d=d-1;
			}
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				direct=frm[dig].directionuser;
				if (direct==1)
					arrowscountnow++;
			}
			
			c=0;
			d=col;
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				direct=frm[dig].directionuser;
				if (direct==2)
					arrowscountnow++;
			}
			
			c=row-1;
			d=col+1; 
			while (c>0 && d<W-1) {
				c=c-1;
				d=d+1;
			}
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				direct=frm[dig].directionuser;
				if (direct==3)
					arrowscountnow++;
			}
			
			// Each line has one border end, so arrows is also the number of solution arrows aimed
			// here, making the two counts comparable.
			if (frm[index].arrows==arrowscountnow) 
				result=true;
			else
				result=false;
		}
		return result;
	}
	
	/**
	 * Colours the digit and each enabled endpoint of the same eight lines used by CheckDigit.
	 * Arrow cells are left untouched.
	 */
	public void SetColorArrows(int index, int color) {
		if (!frm[index].arrow) {
			frm[index].color=color;
			
			int row = index/W; //строка
			int col = index%W; //колонка
			
			int dig=0;
			int c, d;
			
			c=row;
			d=W-1;
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				frm[dig].color=color;
			}
			
			c=row+1;
			d=col+1; 
			while (c<H-1 && d<W-1) {
				c=c+1;
				d=d+1;
			}
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				frm[dig].color=color;
			}
			
			c=H-1;
			d=col;
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				frm[dig].color=color;
			}
			
			c=row+1;
			d=col-1; 
			while (c<H-1 && d>0) {
				c=c+1;
				d=d-1;
			}
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				frm[dig].color=color;
			}
			
			c=row;
			d=0;
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				frm[dig].color=color;
				
			}
			
			c=row-1;
			d=col-1; 
			while (c>0 && d>0) {
				c=c-1;
				d=d-1;
			}
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				frm[dig].color=color;
			}
			
			c=0;
			d=col;
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				frm[dig].color=color;
			}
			
			c=row-1;
			d=col+1; 
			while (c>0 && d<W-1) {
				c=c-1;
				d=d+1;
			}
			dig = W*(c)+(d);
			if (frm[dig].enable) {
				frm[dig].color=color;	
			}	
		}	
	}
	
	// можно ли поставить цифру, в которую смотрят все восемь стрелок
	public boolean CheckDifficaultArrow(int _digit) {
		// Accepts a digit only when all eight line endpoints are enabled and none is already
		// difficault. Example W=H=6, cell (2,2): the down-right walk ends on corner (5,5), so it
		// is rejected.
		boolean result=true;
		if (!frm[_digit].arrow) {
			int row = _digit/W; //строка
			int col = _digit%W; //колонка
			
			int dig=0;
			int c, d;
			
			c=row;
			d=W-1;
			dig = W*(c)+(d);
			if (!frm[dig].enable || frm[dig].difficault) return false;
			
			c=row+1;
			d=col+1; 
			while (c<H-1 && d<W-1) {
				c=c+1;
				d=d+1;
			}
			dig = W*(c)+(d);
			if (!frm[dig].enable || frm[dig].difficault) return false;
			
			c=H-1;
			d=col;
			dig = W*(c)+(d);
			if (!frm[dig].enable || frm[dig].difficault) return false;
			
			c=row+1;
			d=col-1; 
			while (c<H-1 && d>0) {
				c=c+1;
				d=d-1;
			}
			dig = W*(c)+(d);
			if (!frm[dig].enable || frm[dig].difficault) return false;
			
			c=row;
			d=0;
			dig = W*(c)+(d);
			if (!frm[dig].enable || frm[dig].difficault) return false;
			
			c=row-1;
			d=col-1; 
			while (c>0 && d>0) {
				c=c-1;
				d=d-1;
			}
			dig = W*(c)+(d);
			if (!frm[dig].enable || frm[dig].difficault) return false;
			
			c=0;
			d=col;
			dig = W*(c)+(d);
			if (!frm[dig].enable || frm[dig].difficault) return false;
			
			c=row-1;
			d=col+1; 
			while (c>0 && d<W-1) {
				c=c-1;
				d=d+1;
			}
			dig = W*(c)+(d);
			if (!frm[dig].enable || frm[dig].difficault) return false;
		} else {
			return false;
		}
		
		if (result==true) return true; else return false;
	}
	
	// направляем все восемь стрелок на цифру
	public void SetDigit8(int _digit) {
		// Sets the solution direction, not the player's, of each of the eight endpoints to aim at
		// this digit and marks them difficault. Nothing is checked here, so NewGame calls it only
		// after CheckDifficaultArrow accepted the index.
		int row = _digit/W; //строка
		int col = _digit%W; //колонка
		
		int dig=0;
		int c, d;
		
		c=row;
		d=W-1;
		dig = W*(c)+(d);
		frm[dig].direction=4;
		frm[dig].difficault=true;
		
		c=row+1;
		d=col+1; 
		while (c<H-1 && d<W-1) {
			c=c+1;
			d=d+1;
		}
		dig = W*(c)+(d);
		frm[dig].direction=5;
		frm[dig].difficault=true;
		
		c=H-1;
		d=col;
		dig = W*(c)+(d);
		frm[dig].direction=6;
		frm[dig].difficault=true;
		
		c=row+1;
		d=col-1; 
		while (c<H-1 && d>0) {
			c=c+1;
			d=d-1;
		}
		dig = W*(c)+(d);
		frm[dig].direction=7;
		frm[dig].difficault=true;
		
		c=row;
		d=0;
		dig = W*(c)+(d);
		frm[dig].direction=0;
		frm[dig].difficault=true;
		
		c=row-1;
		d=col-1; 
		while (c>0 && d>0) {
			c=c-1;
			d=d-1;
		}
		dig = W*(c)+(d);
		frm[dig].direction=1;
		frm[dig].difficault=true;
		
		c=0;
		d=col;
		dig = W*(c)+(d);
		frm[dig].direction=2;
		frm[dig].difficault=true;
		
		c=row-1;
		d=col+1; 
		while (c>0 && d<W-1) {
			c=c-1;
			d=d+1;
		}
		dig = W*(c)+(d);
		frm[dig].direction=3;
		frm[dig].difficault=true;
	}
	
	public void CreateMine() {
	}
	
	/**
	 * Colour 2 when the digit's player count matches its solution count, 1 otherwise. Arrow cells
	 * are ignored.
	 */
	public void Press(int index) {
		if (!frm[index].arrow)
		if (CheckDigit(index)) SetColorArrows(index, 2); else SetColorArrows(index, 1);
	}
	
	/**
	 * Rotates an enabled border arrow's player direction to the next inward direction for its
	 * side, rebuilds its sprite and recounts all player totals.
	 */
	public void Click(int c, int d) {
		int index = W*c+d;
		if (frm[index].enable && frm[index].arrow) { 
			if (c==0) { // верхняя сторона
				// Top cycles 1→2→3→1. At column 1 it cycles 1, 2, and at W-2 it cycles 2, 3; for
				// example 3+1 = 4 wraps to 1, then is moved to 2.
				frm[index].directionuser=frm[index].directionuser+1;
				if (frm[index].directionuser>3) frm[index].directionuser=1;
				if (d==1 && frm[index].directionuser==3) frm[index].directionuser=1;
				if (d==W-2 && frm[index].directionuser==1) frm[index].directionuser=2;
			}
			if (c==H-1) { // нижняя сторона
				// Bottom cycles 5→6→7→5, with the same edge trimming as the top row.
				frm[index].directionuser=frm[index].directionuser+1;
				if (frm[index].directionuser>7) frm[index].directionuser=5;
				if (d==1 && frm[index].directionuser==5) frm[index].directionuser=6;
				if (d==W-2 && frm[index].directionuser==7) frm[index].directionuser=5;
			}
			if (d==0) { // левая сторона
				// Left cycles 7→0→1→7: 8 wraps to 0, and 2 jumps to 7.
				frm[index].directionuser=frm[index].directionuser+1;
				if (frm[index].directionuser>7) frm[index].directionuser=0;
				if (frm[index].directionuser==2) frm[index].directionuser=7;
				if (c==1 && frm[index].directionuser==7) frm[index].directionuser=0;
				if (c==H-2 && frm[index].directionuser==1) frm[index].directionuser=7;
			}
			// Right cycles 3→4→5→3; row 1 skips 5 and row H-2 skips 3.
			if (d==W-1) { // правая сторона
				frm[index].directionuser=frm[index].directionuser+1;
				if (frm[index].directionuser>5) frm[index].directionuser=3;
				if (c==1 && frm[index].directionuser==5) frm[index].directionuser=3;
				if (c==H-2 && frm[index].directionuser==3) frm[index].directionuser=4;
			}
			frm[index].angle = -frm[index].directionuser*45;
			frm[index].prepare();
			
			// The whole board is recounted, since one arrow's ray crosses many digits.
			DigitArrowsCalculate(true);
			
		}
		
	}
	
	/**
	 * Row and column are checked separately, so an offset past an edge is dropped instead of
	 * wrapping to another row.
	 */
	public void OpenCell(int c, int d) {
		if (c>=0 && d>=0 && c<H && d<W) {
			int index = W*c+d;
			frm[index].open=true;
		}
	}
	
	public void OpenCellAround(int digit) {
		int c = digit/W;
		int d = digit%W;
		
		OpenCell(c, d); // сам блок открываем
		
		for (int i=0; i<8; i++) {
			OpenCell(c+arroundmas[i*2], d+arroundmas[i*2+1]);
		}
	}
	
	/**
	 * Returns true for every index, so OpenZeroCells treats every cell as fillable.
	 */
	public boolean Zero(int digit) {
		return true;
	}
	
	/**
	 * Stack-based scanline fill. Each popped cell's row run is opened with its neighbours, and one
	 * seed per contiguous fillable stretch in the rows above and below is pushed. cellcheck is
	 * cleared first and set on opened cells, so a cell pushed twice is processed only once.
	 */
	public void OpenZeroCells(int digit) {
		
		Stack<Integer> st = new Stack<Integer>();
		
		int curdigit=digit;
		
		//флаги просмотренности для каждой клетки
		for (int i=0; i<W*H; i++) {
			frm[i].cellcheck=false;
		}

		st.push(curdigit);

		while(!st.empty()) {
			curdigit=st.pop(); // берем блок из стека
			if (frm[curdigit].cellcheck==false) {
				// идем к началу нулевого участка строки
				int digitall=curdigit;
				// Moves left while cells are fillable, stopping before column 0. A start cell in
				// column 0 stays where it is.
				for (int n=curdigit; Zero(n) && n%W!=0; n--)
					digitall=n;
				
				// шаг назад: эту клетку не открываем, только проверяем соседей сверху и снизу
				boolean shift=false;
				// The step back lands on the cell before the run, or on column 0. It is not opened
				// but still seeds the neighbouring rows.
				if (digitall%W!=0) { shift=true; digitall--; }
				
				boolean cellcheckup=true, cellcheckdown=true;
				boolean br=false;
				boolean endcellcontrol=false;
				
				while(true) { // идем по строке вправо

					// From the second cell on, a non-fillable cell ends the run after its vertical
					// neighbours are checked.
					if (endcellcontrol && Zero(digitall)==false) br=true;
					endcellcontrol=true;
					
					if (!shift && !br) {
						OpenCellAround(digitall); // открываем ячейки вокруг блока
						frm[digitall].cellcheck = true; // чтобы сюда не прийти более одного раза
					}
					// digitall-W is the row above by index. The flag pushes only the first cell of
					// each fillable stretch and re-arms after a non-fillable cell.
					if (digitall>=W) { 
						// ищем цифры снизу
						int digitup = digitall-W;
						if (Zero(digitup)) {
							if (cellcheckdown) {
								st.push(digitup);
								cellcheckdown=false;
							}
						} else {
							cellcheckdown=true;
						}
					}
					// digitall+W is the row below; the same one-push-per-stretch rule applies.
					if (digitall<(W*H-W)) {
						// ищем цифры сверху
						int digitdown = digitall+W;
						if (Zero(digitdown)) {
							if (cellcheckup) {
								st.push(digitdown);
								cellcheckup=false;
							}
						} else {
							cellcheckup=true;
						}
					}
					
					// The run also ends at the last column, so it never spills into the next row.
					if (br || (digitall%W)==(W-1)) break;
					
					// прыгаем в следующий блок
					digitall++;
					shift=false;
				}
			}
		}
	}
	
	/**
	 * A value stored under "saved_game" with another type throws ClassCastException. It is then
	 * overwritten with false and false is returned.
	 */
	public boolean checkSavedGame() {
		boolean result=false;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		String key = "saved_game";
		try{ result = prefs.getBoolean(key, false); } 
		catch(ClassCastException e) { SharedPreferences.Editor edit = prefs.edit(); edit.putBoolean(key, false); edit.commit(); }
		return result;
	}
	
	/**
	 * Returns true only if a saved game existed, NG is false, and every value was read.
	 */
	public boolean loadPref(boolean NG) {
		boolean result=false;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		String key = "saved_game";
		boolean sg = false;
		try{ 
			sg = prefs.getBoolean(key, false);
		} catch(ClassCastException e) { 
			SharedPreferences.Editor edit = prefs.edit(); edit.putBoolean(key, false); edit.commit(); return result; 
		}
		
		if (sg==false) return result;
		
		// The flag is cleared as soon as it is seen, so a save is consumed by one load, or
		// discarded by a new game.
		SharedPreferences.Editor edit = prefs.edit(); edit.putBoolean(key, false); edit.commit();
		
		if (!NG) {
			try{
				// Keys p1 to p14 must map to the same fields as in savePref; missing keys fall
				// back to false or 0.
				for (int i=0; i<W*H; i++) {
					key="frm_"+Integer.toString(i)+"_p1";
					frm[i].cellcheck = prefs.getBoolean(key, false);
					key="frm_"+Integer.toString(i)+"_p2";
					frm[i].arrows = prefs.getInt(key, 0);
					key="frm_"+Integer.toString(i)+"_p3";
					frm[i].arrowsuser = prefs.getInt(key, 0);
					key="frm_"+Integer.toString(i)+"_p4";
					frm[i].direction = prefs.getInt(key, 0);
					key="frm_"+Integer.toString(i)+"_p5";
					frm[i].directionuser = prefs.getInt(key, 0);
					key="frm_"+Integer.toString(i)+"_p6";
					frm[i].arrow = prefs.getBoolean(key, false);
					key="frm_"+Integer.toString(i)+"_p7";
					frm[i].open = prefs.getBoolean(key, false);
					key="frm_"+Integer.toString(i)+"_p8";
					frm[i].enable = prefs.getBoolean(key, false);
					key="frm_"+Integer.toString(i)+"_p9";
					frm[i].color = prefs.getInt(key, 0);
					key="frm_"+Integer.toString(i)+"_p10";
					frm[i].difficault = prefs.getBoolean(key, false);
					key="frm_"+Integer.toString(i)+"_p11";
					frm[i].presstime = prefs.getBoolean(key, false);
					key="frm_"+Integer.toString(i)+"_p12";
					frm[i].fixed = prefs.getBoolean(key, false);
					key="frm_"+Integer.toString(i)+"_p13";
					frm[i].fixedangle = prefs.getInt(key, 0);
					key="frm_"+Integer.toString(i)+"_p14";
					frm[i].fixedcolor = prefs.getInt(key, 0);
				}
				key="screpka";
				// -1 means no cell was stored.
				int screpka = prefs.getInt(key, -1);
				
				MA.mGLSurfaceView.renderer.GL.screpkaObj=screpka;
				// Press runs after all cells are loaded because CheckDigit reads the restored
				// directions and counts.
				if (screpka!=-1) { // если скрепка была сохранена, восстанавливаем ее
					frm[screpka].angle2 = (int)(Math.random() * 360.0f);
					frm[screpka].scalex2 = 2.0f;
					frm[screpka].prepareMMscale();
					Press(screpka);
				}
				
				key="timer";
				timer = prefs.getLong(key, 0);
				
				result=true;
			} catch(ClassCastException e) { result=false; }
		}
		return result;
	}
	
	/**
	 * Adds 2 for cellcheck and 8 for open, giving 0, 2, 8 or 10.
	 */
	byte frmcrcbyte(digitframe frm_item){
		byte c=0;
		if (frm_item.cellcheck) { c+=2; }
		if (frm_item.open) { c+=8; }
		return c;
	}
	
	/**
	 * Writes every cell's fields under frm_<index>_p1 to p14, the renderer's screpkaObj, the timer
	 * and saved_game=true. Everything goes in one commit, so a completed commit stores the flag
	 * together with the board.
	 */
	public void savePref(long timer2) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor edit = prefs.edit();
		
		for (int i=0; i<W*H; i++) {
			String key="frm_"+Integer.toString(i)+"_p1";
			edit.putBoolean(key, frm[i].cellcheck);
			key="frm_"+Integer.toString(i)+"_p2";
			edit.putInt(key, frm[i].arrows);
			key="frm_"+Integer.toString(i)+"_p3";
			edit.putInt(key, frm[i].arrowsuser);
			key="frm_"+Integer.toString(i)+"_p4";
			edit.putInt(key, frm[i].direction);
			key="frm_"+Integer.toString(i)+"_p5";
			edit.putInt(key, frm[i].directionuser);
			key="frm_"+Integer.toString(i)+"_p6";
			edit.putBoolean(key, frm[i].arrow);
			key="frm_"+Integer.toString(i)+"_p7";
			edit.putBoolean(key, frm[i].open);
			key="frm_"+Integer.toString(i)+"_p8";
			edit.putBoolean(key, frm[i].enable);
			key="frm_"+Integer.toString(i)+"_p9";
			edit.putInt(key, frm[i].color);
			key="frm_"+Integer.toString(i)+"_p10";
			edit.putBoolean(key, frm[i].difficault);
			key="frm_"+Integer.toString(i)+"_p11";
			edit.putBoolean(key, frm[i].presstime);
			key="frm_"+Integer.toString(i)+"_p12";
			edit.putBoolean(key, frm[i].fixed);
			key="frm_"+Integer.toString(i)+"_p13";
			edit.putInt(key, frm[i].fixedangle);
			key="frm_"+Integer.toString(i)+"_p14";
			edit.putInt(key, frm[i].fixedcolor);
		}
		
		String key="screpka";
		edit.putInt(key, MA.mGLSurfaceView.renderer.GL.screpkaObj);
		
		key="timer";
		edit.putLong(key, timer2);
		
		key="saved_game";
		edit.putBoolean(key, true);
		
		edit.commit();
	}
	
	/**
	 * Only the timer and the flag are reset. Per-cell keys stay, but loadPref skips them while the
	 * flag is false.
	 */
	public void saveNG() { // сброс флага сохраненной игры и таймера
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_context);
		SharedPreferences.Editor edit = prefs.edit();
		
		String key="timer";
		edit.putLong(key, 0);
		
		key="saved_game";
		edit.putBoolean(key, false);
		
		edit.commit();
	}
}
