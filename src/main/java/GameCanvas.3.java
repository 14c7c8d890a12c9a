import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends FullCanvas implements Runnable, GameText {

  public DarkRebirth game;
  public int width=getWidth();
  public Thread thread;
  public boolean running=true;
  public Graphics graphics=null;
  public ImageBank images;
  public CodeTables dialog;
  public int screenWidth, screenHeight;
  public int index, row, col;
  public int cellType;
  public int phase;
  public int mode;
  public int mapWidth, mapHeight;
  public int offsetX, offsetY;
  public int animFrame;
  public int bonusPoints;
  public int[] inventorySlots=new int[10];
  public int[][] actors=new int[20][6];
  public int[][] doors=new int[3][5];
  public int[][] entries=new int[5][10];
  public int originX, originY;
  public int tileValue;
  public int healAmount;
  public int drawY;
  public int[] bounds=new int[3];
  public byte entityRefresh;
  public int drawX, drawY2;
  public int[][] entities=new int[10][15];
  public int[][] itemTable=new int[3][4];

  /**
   * Row-major map shared by all instances; a cell sits at x+y*mapWidth.
   */
  public static int[] tileMap;

  // Writes a tile code into the map, covering the cells its footprint needs.
  public final void placeTile( int value, int x, int y ) {

    // No bounds check is made. Footprints reach from x-1 to x+1 and from y-1 to y+2, so callers
    // keep those cells inside the map; otherwise writes wrap into a neighbouring row or throw. The
    // shared field col is overwritten as the loop counter, and codes outside every listed range
    // write nothing.
    if( value==105 ) {
      for( col=0; col<2; col++ ) tileMap[ x+col+y*mapWidth ] = value+col;
      return;
    }

    if( value==103 ) {
      tileMap[ (x)+y*mapWidth ]     = value;
      tileMap[ (x+1)+y*mapWidth ]   = value;
      tileMap[ (x)+(y+1)*mapWidth ] = value;
      // Three cells hold 103 and only the bottom-right one holds 104. At (5,2) on a 20-wide map,
      // indices 45, 46 and 65 get 103 and index 66 gets 104.
      tileMap[ (x+1)+(y+1)*mapWidth ]=value+1;
      return;
    }

    if( value==100 ) {
      for( col=0; col<3; col++ ) tileMap[ x+col+y*mapWidth ] = value+col;
      return;
    }

    if( value>=94 && value<=99 ) {
      for( col=0; col<2; col++ ) tileMap[ x+col+y*mapWidth ] = value+col;
      return;
    }

    if( value>=80 && value<=93 ) { tileMap[ x+y*mapWidth ] = value; return; }

    // These footprints sit one row up, on y-1, at x and x+1.
    if( value>=51 && value<=58 ) {
      tileMap[ x+(y-1)*mapWidth ]   = value;
      tileMap[ x+1+(y-1)*mapWidth ] = value+1;
      return;
    }

    // 43 and 45 fall inside the 33..50 range below, so this test must come first; otherwise they
    // would get a one-cell footprint instead of two.
    if( value==43 || value==45 ) {
      tileMap[ x+(y-1)*mapWidth ]   = value;
      tileMap[ x+1+(y-1)*mapWidth ] = value+1;
      return;
    }

    if( value>=33 && value<=50 ) { tileMap[ x+(y-1)*mapWidth ] = value; return; }

    if( value>=112 && value<=121 ) { tileMap[ x+(y-1)*mapWidth ] = value; return; }

    if( value==149 ) { tileMap[ (x)+y*mapWidth ] = value; return; }

    if( value==150 ) {
      tileMap[ x+y*mapWidth ]     = value;
      tileMap[ x+(y+1)*mapWidth ] = value+1;
      tileMap[ x+(y+2)*mapWidth ] = value+2;
      return;
    }

    if( value==153 ) {
      tileMap[ (x)+y*mapWidth ]   = value;
      tileMap[ (x)+(y+1)*mapWidth ] = value+1;
      return;
    }

    // 132 and 135 fall inside 128..140, so this three-cell vertical footprint must be tested
    // before the single-cell range that follows.
    if( value==132 || value==135 ) {
      tileMap[ x-1+y*mapWidth ]   = value;
      tileMap[ x-1+(y+1)*mapWidth ] = value+1;
      tileMap[ x-1+(y+2)*mapWidth ] = value+2;
      return;
    }

    // Codes 128..140 and 176..185 are stored one column left, at x-1.
    if( value>=128 && value<=140 ) { tileMap[ x-1+y*mapWidth ] = value; return; }

    if( value>=176 && value<=185 )   tileMap[ x-1+y*mapWidth ] = value;

  }

  /**
   * At phase 5 and above, the fire background is tiled and only code-3 cells are drawn. Below
   * phase 5 the screen is cleared to black. Mode 99 then redraws the whole view, and any other
   * mode redraws only the rectangle in inventorySlots.
   */
  public final void paintMap2() {

    if( phase<5 ) {

      graphics.setColor( 0 );
      graphics.fillRect( 0, 0, screenWidth, screenHeight );

      if( mode==99 ) {
        // Both limits start at 18, above the last column 12, so the first test against them always
        // passes; later columns only lower them.
        bounds[0] = 18;
        bounds[1] = 18;

        cellType = 0;

        // A refresh empties entity slots 0..8. Kinds 506 and 507 are first copied into itemTable,
        // which has three rows. Slot 9 is kept because its fields 6 and 7 serve as thresholds
        // further down.
        if( entityRefresh==1 ) {
          for( int i=0; i<9; i++ ) {
            if( entities[i][0]!=0 ) {
              if( entities[i][1]>=506 && entities[i][1]<=507 ) {
                itemTable[cellType][0]=entities[i][3];
                itemTable[cellType][1]=entities[i][4];
                itemTable[cellType][2]=entities[i][9];
                itemTable[cellType][3]=entities[i][14];
                cellType++;
              }
              entities[i][0]=0;
            }
          }
          for( int i=0; i<5; i++ ) entries[i][5]=0;
        }

        for( row=2; row<13; row++ ) {

          drawY=offsetY+row;
          if( drawY>=0 && drawY<mapHeight ) {
          for( index=3; index<13; index++ ) {

            healAmount=offsetX+index;
            if( healAmount>=0 && healAmount<mapWidth ) {

              bounds[2]=0;
              tileValue=tileMap[healAmount+drawY*mapWidth];

              if( tileValue>=208 || (tileValue>=3 && tileValue<10) ) {

                // Each column steps 14 px right, and each row steps 10 px down and 5 px left.
                // Column 3, row 2 lands at originX+32, originY+20.
                drawX=originX+index*14-row*5; drawY2=originY+row*10;

                if( tileValue==3 || tileValue>=208 ) drawItem( index, row, animFrame );
                else {
                  // Codes 4..9 index doors by code minus 4. The door image is drawn only when this
                  // cell is one right of and one below the door's stored position.
                  tileValue-=4;
                  if( doors[tileValue][0]+1==healAmount && doors[tileValue][1]+1==drawY ) {
                    if( doors[tileValue][2]<phase ) graphics.drawImage( images.stairImage0, drawX-24, drawY2-14, 0x14 );
                    else {
                      graphics.setColor( 0 );
                      graphics.fillRect( drawX-9, drawY2-49, 0x15, 0x13 );
                      graphics.drawImage( images.stairImage1, drawX-24, drawY2-32, 0x14 );
                    }
                  }
                }

                // In this region, left neighbours are drawn only at columns not right of
                // bounds[0], and bounds[0] is lowered to each such column.
                if( index>4 && row>5 ) bounds[2]=1; else bounds[2]=0;

                // Neighbour reads are not clamped, so at map column 0 the left read lands on the
                // previous row's last cell.
                cellType=tileMap[(healAmount-1)+drawY*mapWidth];
                if( bounds[2]==0 ) drawObject( index-1, row, cellType );
                else {
                  if( index<=bounds[0] ) {
                    bounds[0]=index;
                    if( cellType>=10 ) drawObject( index-1, row, cellType );
                  }
                }

                // bounds[1] records the first column in the region whose upper neighbour is below
                // 10; upper walls in later columns are skipped from then on.
                cellType=tileMap[healAmount+(drawY-1)*mapWidth];
                if( bounds[2]==0 ) drawWall( index, row-1, cellType );
                else {
                  if( index<=bounds[1] ) {
                    if( index>6 && row>6 && index<bounds[0] ) bounds[0]=index;
                    if( cellType>=10 ) drawWall( index, row-1, cellType );
                    else bounds[1]=index;
                  }
                }

                // Inside this second region cells only spawn entities, and only during a refresh.
                // Outside it, codes 208..210 and 240..242 draw fixed walls.
                if( index>2 && row>4 ) bounds[2]=1; else bounds[2]=0;

                if( tileValue>=208 ) {
                  // Codes 224..239 trigger their action only during a refresh pass, before this
                  // cell's wall or spawn is handled.
                  if( tileValue>=224 && tileValue<240 && entityRefresh==1 ) handleTileAction( tileValue, healAmount, drawY );
                  if( bounds[2]==0 ) {
                    if( tileValue==228 || tileValue<224 || tileValue>=240 ) {
                      if( tileValue==208 || tileValue==240 ) drawWall( index, row, 0x53 );
                      else {
                        if( tileValue==209 || tileValue==241 ) drawWall( index, row, 0x5c );
                        else {
                          if( tileValue==210 || tileValue==242 ) drawWall( index, row, 0x5d );
                          else {
                            // Kind is 500 plus the excess over 240. For example, 246 gives 506 and
                            // 247 gives 507, the kinds gathered into itemTable on the next
                            // refresh.
                            if( tileValue>=246 && entityRefresh==1 ) spawnEntity( healAmount, drawY, 500+(tileValue-240), 0 );
                          }
                        }
                      }
                    } else drawWall( index, row, 0x52 );
                  } else {
                    if( entityRefresh==1 ) {
                      if( tileValue>=208 && tileValue<=210 ) spawnEntity( healAmount, drawY, 601+(tileValue-208), 0 );
                      else {
                        if( tileValue==228 || tileValue<224 || tileValue>=240 ) {
                          if( tileValue>=240 ) spawnEntity( healAmount, drawY, 500+(tileValue-240), 0 );
                        } else spawnEntity( healAmount, drawY, 600, 0 );
                      }
                    }
                  }
                }

                cellType=tileMap[(healAmount+1)+drawY*mapWidth];
                if( cellType>=10 && cellType<208 ) {
                  if( row>3 && index>=entities[9][6] ) placeEntity( index+1, row, cellType, 0 );
                  else {
                    if( index>=4 ) {
                      if( index<bounds[0] && index<bounds[1] ) placeEntity( index, row, cellType, 1 );
                      else placeEntity( index+1, row, cellType, 0 );
                    } else placeEntity( index, row, cellType, 1 );
                  }
                }

                cellType=tileMap[healAmount+(drawY+1)*mapWidth];
                if( cellType<208 && cellType>=10 ) {
                  if( row>=entities[9][7] ) placeActor( index, row+1, cellType, 0 );
                  else {
                    if( row>=4 ) {
                      if( index<bounds[0] && index<bounds[1] ) placeActor( index, row, cellType, 1 );
                      else placeActor( index, row+1, cellType, 0 );
                    } else placeActor( index, row, cellType, 1 );
                  }
                }
              }
            }
          }
          }
        }
        return;
      }

      // Redraw only the rectangle held in inventorySlots[0..3], floor kind in inventorySlots[6].
      inventorySlots[4]=inventorySlots[0]-offsetX;
      // inventorySlots[0..1] hold the rectangle's map corner and [2..3] its width and height;
      // [4..5] convert the corner to view cells. Only the interior, one cell in from each edge, is
      // redrawn. A corner x of 10, width 5 and offsetX 4 give [4]=6 and x from 7 to 9.
      inventorySlots[5]=inventorySlots[1]-offsetY;
      for( col=0; col<9; col++ ) {
        // Kind 605 entities are cleared before the area is redrawn.
        if( entities[col][0]!=0 && entities[col][1]==605 ) entities[col][0]=0;
      }
      for( int y=inventorySlots[5]+1; y<inventorySlots[5]+inventorySlots[3]-1; y++ ) {
        drawY=offsetY+y;
        for( int x=inventorySlots[4]+1; x<inventorySlots[4]+inventorySlots[2]-1; x++ ) {
          healAmount=offsetX+x;
          tileValue=tileMap[healAmount+drawY*mapWidth];
          drawItem( x, y, inventorySlots[6] );
          // Edge cells also redraw the neighbour just outside the rectangle, since its sprite
          // overlaps the redrawn cells.
          if( x==inventorySlots[4]+1 ) {
            cellType=tileMap[(healAmount-1)+drawY*mapWidth];
            if( cellType>=10 ) drawObject( x-1, y, cellType );
          } else {
            if( x==inventorySlots[4]+inventorySlots[2]-2 ) {
              cellType=tileMap[(healAmount+1)+drawY*mapWidth];
              if( cellType>=10 ) placeEntity( x+1, y, cellType, 0 );
            }
          }
          if( y==inventorySlots[5]+1 ) {
            cellType=tileMap[healAmount+(drawY-1)*mapWidth];
            if( cellType>=10 ) drawWall( x, y-1, cellType );
          } else {
            if( y==inventorySlots[5]+inventorySlots[3]-2 ) {
              cellType=tileMap[healAmount+(drawY+1)*mapWidth];
              if( cellType>=10 ) placeActor( x, y+1, cellType, 0 );
            }
          }
          // Codes 128 and up go to drawObject and 10..127 to drawWall; below 10 only the floor is
          // drawn.
          if( tileValue>=128 ) drawObject( x, y, tileValue );
          else {
            if( tileValue>=10 ) drawWall( x, y, tileValue );
          }
        }
      }
      return;
    }

    // One extra column and row cover the partial tile at the edges. A 176-px-wide screen gets 7
    // columns, 196 px.
    for( index=0; index<(((screenWidth/28)+1)); index++ )
      for( row=0; row<(((screenHeight/30)+1)); row++ )
        graphics.drawImage( images.fireBackImage, index*28, row*30, 0x14 );

    for( int y=-2; y<18; y++ ) {
      drawY=offsetY+y;
      if( drawY>=0 && drawY<mapHeight ) {
        for( int x=0; x<16; x++ ) {
          healAmount=offsetX+x;
          if( healAmount>=0 && healAmount<mapWidth ) {
            tileValue=tileMap[healAmount+drawY*mapWidth];
            if( tileValue==3 ) drawItem( x, y, animFrame );
          }
        }
      }
    }

  }

  /**
   * Anchor 0x14 is Graphics.TOP|LEFT. Kinds with no branch draw nothing.
   */
  public final void drawItem( int x, int y, int kind ) {

    drawX=originX+x*14-y*5; drawY2=originY+y*10;

    if( kind==0 ) { graphics.drawImage( images.bt6Image, drawX-9, drawY2-4, 0x14 ); return; }
    if( kind==1 ) { graphics.drawImage( images.bt0Image, drawX-9, drawY2-4, 0x14 ); return; }
    if( kind==2 ) { graphics.drawImage( images.bt6Image, drawX-9, drawY2-4, 0x14 ); return; }
    if( kind==3 || kind==6 || kind==9 ) { graphics.drawImage( images.bt1Image, drawX-9, drawY2-4, 0x14 ); return; }
    if( kind==5 ) { graphics.drawImage( images.bt4Image, drawX-9, drawY2-4, 0x14 ); return; }
    if( kind==4 ) { graphics.drawImage( images.bt2Image, drawX-9, drawY2-4, 0x14 ); return; }
    if( kind==0xb ) { graphics.drawImage( images.bt3Image, drawX-9, drawY2-4, 0x14 ); return; }
    if( kind==7 || kind==8 || kind==0xa ) { graphics.drawImage( images.bt1Image, drawX-9, drawY2-4, 0x14 ); return; }
    if( kind==8 ) { graphics.drawImage( images.bt4Image, drawX-9, drawY2-4, 0x14 ); return; }

  }

  /**
   * Codes above 224 draw nothing. This method overwrites the shared field cellType, so callers set
   * it again before each use.
   */
  public final void drawObject( int x, int y, int code ) {

    if( code>224 ) return;

    drawX=originX+x*14-y*5; drawY2=originY+y*10;

    if( code==114 ) {
      graphics.drawImage( images.ldi1Image, drawX+4, drawY2-(50-9), 0x14 );
      return;
    }

    if( code==112 ) {
      graphics.drawImage( images.ldi2Image, drawX+4, drawY2-(50-9), 0x14 );
      return;
    }

    if( code==113 ) {
      graphics.drawImage( images.ldi1Image, drawX+4, drawY2-(50-9), 0x14 );
      return;
    }

    if( code==116 || code==117 ) {
      graphics.drawImage( images.ldi0Image, drawX+5, drawY2-(50-6), 0x14 );
      return;
    }

    if( code==118 || code==182 ) {
      graphics.drawImage( images.ldi3Image, drawX+4, drawY2-(50-9), 0x14 );
      return;
    }

    if( code==120 || code==184 ) {
      graphics.drawImage( images.ldi0Image, drawX+4, drawY2-(50-9), 0x14 );
      return;
    }

    if( code==121 || code==185 ) {
      graphics.drawImage( images.ldi0Image, drawX+4, drawY2-(50-9), 0x14 );
      return;
    }

    if( code==176 ) {
      graphics.drawImage( images.ldi2Image, drawX+4, drawY2-(50-9), 0x14 );
      return;
    }

    if( code==177 ) {
      graphics.drawImage( images.ldi2Image, drawX+4, drawY2-(50-9), 0x14 );
      return;
    }

    if( code==178 ) {
      graphics.drawImage( images.ldi1Image, drawX+4, drawY2-(50-9), 0x14 );
      return;
    }

    if( code==180 || code==181 ) {
      graphics.drawImage( images.ldi0Image, drawX+5, drawY2-(50-6), 0x14 );
      return;
    }

    if( code==149 ) {
      graphics.drawImage( images.lmt2Image, drawX-9, (drawY2-29)+13, 0x14 );
      graphics.drawImage( images.lmt2Image, drawX-9, drawY2-29, 0x14 );
      return;
    }

    if( code==152 ) {
      graphics.drawImage( images.lmt0Image, drawX-9, drawY2-38, 0x14 );
      return;
    }

    if( code==154 ) {
      graphics.drawImage( images.lmt1Image, drawX-7, drawY2-43, 0x14 );
      return;
    }

    if( code==32 || (code>=128 && code<=140) ) {
      // The backdrop style comes from bonusPoints in mode 99 and from inventorySlots[7] otherwise.
      // A style of 3 uses lwt2, and 4 or anything above 7 draws no backdrop.
      if( mode==99 ) cellType=bonusPoints;
      else cellType=inventorySlots[7];
      if( cellType<4 ) {
        if( cellType==0 ) graphics.drawImage( images.lwt2Image, drawX+5, drawY2-(50-6), 0x14 );
        else {
          if( cellType==1 ) graphics.drawImage( images.lwt1Image, drawX+5, drawY2-(50-6), 0x14 );
          else {
            if( cellType==2 ) graphics.drawImage( images.lwt0Image, drawX+5, drawY2-(50-6), 0x14 );
            else graphics.drawImage( images.lwt2Image, drawX+5, drawY2-(50-6), 0x14 );
          }
        }
      } else {
        switch( cellType ) {
          case 7: graphics.drawImage( images.lwt1Image, drawX+5, drawY2-(50-6), 0x14 ); break;
          case 5: graphics.drawImage( images.lwt3Image, drawX+5, drawY2-(50-6), 0x14 ); break;
          case 6: graphics.drawImage( images.lwt0Image, drawX+5, drawY2-(50-6), 0x14 ); break;
        }
      }
      if( code>=128 && code<=140 ) {
        if( code==128 ) { graphics.drawImage( images.wandImage, drawX+7, drawY2-(50-5), 0x14 ); return; }
        if( code==129 ) { graphics.drawImage( images.staffImage, drawX+7, drawY2-(50-10), 0x14 ); return; }
        if( code>=130 && code<=131 ) { graphics.drawImage( images.scrollImage, drawX+7, drawY2-(50-10), 0x14 ); return; }
        if( code==134 || code==137 ) { graphics.drawImage( images.shieldImage, drawX+8, (drawY2-35)-20, 0x14 ); return; }
        if( code==138 ) { graphics.drawImage( images.rodImage, drawX+5, drawY2-(50-19), 0x14 ); return; }
        if( code==139 ) { graphics.drawImage( images.orbImage, drawX+7, drawY2-(50-10), 0x14 ); return; }
        if( code==140 ) { graphics.drawImage( images.charmImage, drawX+7, drawY2-(50-12), 0x14 ); return; }
      }
      return;
    }

    if( code>=10 && code<32 ) {
      // Codes 10..31 index actors by code minus 10. Frame 1 is used when the actor's field 1
      // equals this cell's map row, and frame 0 otherwise.
      cellType=actors[code-10][3];
      if( actors[code-10][1]!=offsetY+y ) {
        if( cellType==0 ) graphics.drawImage( images.ldo0Frames[0], drawX+5, drawY2-(50-8), 0x14 );
        else {
          if( cellType==1 ) graphics.drawImage( images.ldo2Frames[0], drawX+5, drawY2-(50-8), 0x14 );
          else {
            if( cellType==3 ) graphics.drawImage( images.ldo3Frames[0], drawX+5, drawY2-(50-6), 0x14 );
            else {
              if( cellType==4 ) graphics.drawImage( images.ldo4Frames[0], drawX+5, drawY2-(50-8), 0x14 );
              else graphics.drawImage( images.ldo2Frames[0], drawX+5, drawY2-(50-8), 0x14 );
            }
          }
        }
      } else {
        if( cellType==0 ) graphics.drawImage( images.ldo0Frames[1], drawX+5, drawY2-(50-8), 0x14 );
        else {
          if( cellType==1 ) graphics.drawImage( images.ldo2Frames[1], drawX+5, drawY2-(50-8), 0x14 );
          else {
            if( cellType==3 ) graphics.drawImage( images.ldo3Frames[1], drawX+5, drawY2-(50-6), 0x14 );
            else {
              if( cellType==4 ) graphics.drawImage( images.ldo4Frames[1], drawX+5, drawY2-(50-8), 0x14 );
              else graphics.drawImage( images.ldo2Frames[1], drawX+5, drawY2-(50-8), 0x14 );
            }
          }
        }
      }
    }

  }

}
