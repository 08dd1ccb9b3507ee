-- Quiz database for the Logo Quiz game (com.solrirel.ninja.logoquiz).
-- Build: src/main/sql/build-db.sh -> src/main/assets/LogoQuiz.jpg (a SQLite file; the app
-- copies it from assets under that name). All brand names below are invented for the game.
-- QuestionsDataSource reads most tables BY COLUMN POSITION: never reorder columns.

PRAGMA page_size = 4096;
BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('en_US');

-- Levels: only level 1 starts open (bStatus 1); getlevels() walks them by nSortOrder and
-- needs every level to own at least one logo.
CREATE TABLE tLevel (
  iLevelId   INTEGER PRIMARY KEY,
  sLevelName TEXT NOT NULL,
  bStatus    INTEGER NOT NULL DEFAULT 0,
  nSortOrder INTEGER NOT NULL
);
INSERT INTO tLevel VALUES
  (1, 'Beginner', 1, 1),
  (2, 'Apprentice', 0, 2),
  (3, 'Student', 0, 3),
  (4, 'Fighter', 0, 4),
  (5, 'Warrior', 0, 5),
  (6, 'Samurai', 0, 6),
  (7, 'Master', 0, 7),
  (8, 'Grandmaster', 0, 8),
  (9, 'Sensei', 0, 9),
  (10, 'Legend', 0, 10);

CREATE TABLE tCategory (
  _id           INTEGER PRIMARY KEY,
  sCategoryName TEXT NOT NULL,
  bStatus       INTEGER NOT NULL DEFAULT 0,
  nSequenceId   INTEGER NOT NULL
);
INSERT INTO tCategory VALUES
  (1, 'Tech and Media', 1, 1),
  (2, 'Food and Drink', 0, 2),
  (3, 'Fashion and Sport', 0, 3),
  (4, 'Travel and Home', 0, 4);

-- Logos. Positions 0..18 are fixed (getAllLevelLogos / getCurrentAnswer read by index).
-- Images live in assets/logos/; sAnswer2/sAnswer3 are extra accepted spellings ('' = none).
-- sHint is shown letter by letter; sTrivia '' means no trivia scene, only sShortTrivia.
CREATE TABLE tLogos (
  iLogoId             INTEGER PRIMARY KEY,            -- 0
  nLevelId            INTEGER NOT NULL REFERENCES tLevel(iLevelId),
  nCategoryId         INTEGER NOT NULL REFERENCES tCategory(_id),
  sQuestionImage      TEXT NOT NULL,                  -- 3  shown while unanswered
  sAnswerImage        TEXT NOT NULL,                  -- 4  shown once answered
  sAnswer1            TEXT NOT NULL,                  -- 5  main answer
  sAnswer2            TEXT NOT NULL DEFAULT '',
  sAnswer3            TEXT NOT NULL DEFAULT '',       -- 7
  sHint               TEXT NOT NULL,                  -- 8
  sBitlyURL           TEXT NOT NULL,
  sTrivia             TEXT NOT NULL DEFAULT '',       -- 10
  sTriviaEmotionCode  TEXT NOT NULL DEFAULT '',       -- avatar code (TriviaConversationActivity)
  sTriviaResponseCode TEXT NOT NULL DEFAULT '',       -- 12 -> tTriviaResponse
  nTriviaHoldSeconds  INTEGER NOT NULL DEFAULT 0,
  nTriviaLocked       INTEGER NOT NULL DEFAULT 0,     -- 14
  nStatus             INTEGER NOT NULL DEFAULT 0,     -- 15 0 = unanswered, 1 = answered
  sShortTrivia        TEXT NOT NULL,                  -- 16
  nOrderId            INTEGER NOT NULL,               -- grid order inside the level
  nSequenceId         INTEGER NOT NULL                -- 18
);

-- Level 1: Beginner (20 logos)
INSERT INTO tLogos VALUES
  (1,1,1,'zentora_q.png','zentora_a.png','Zentora','Zentora Labs','','Z_NT_RA','http://zentora.example/','Its founders built the first prototype from parts of a broken toaster.','SMIRK1','WOW',3,0,0,'Began as a two-person gadget workshop above a noodle shop.',1,1),
  (2,1,2,'fizzlo_cola_q.png','fizzlo_cola_a.png','Fizzlo Cola','Fizzlo','','F_ZZ_O C_LA','http://fizzlo.example/','','','',0,0,0,'A fizzy drink famous for its lime-green bottle cap.',2,2),
  (3,1,1,'quillmark_q.png','quillmark_a.png','Quillmark','Quillmark Pens','Quilmarc','Q_IL_MA_K','http://quillmark.example/','','','',0,0,0,'Makes pens said to write upside down in the rain.',3,3),
  (4,1,2,'bluvex_q.png','bluvex_a.png','Bluvex','Bluvex Water','Blue Vex','B_UV_X','http://bluvex.example/','Its bottles were once shipped upside down for a whole year by mistake.','LAUGH1','LOL',2,0,0,'Spring water sold in tall blue bottles.',4,4),
  (5,1,3,'marnovi_q.png','marnovi_a.png','Marnovi','','','M_RN_VI','http://marnovi.example/','','','',0,0,0,'A fashion house known for striped silk scarves.',5,5),
  (6,1,4,'kestrobe_air_q.png','kestrobe_air_a.png','Kestrobe Air','Kestrobe','','K_ST_OB_ A_R','http://kestrobe.example/','','','',0,0,0,'A small airline that serves ginger tea on every flight.',6,6),
  (7,1,1,'plonkr_q.png','plonkr_a.png','Plonkr','','','P_ON_R','http://plonkr.example/','','','',0,0,0,'A photo app where every picture is square and tilted.',7,7),
  (8,1,3,'duvessa_q.png','duvessa_a.png','Duvessa','','','D_VE_SA','http://duvessa.example/','Its first handbag was sewn from an old circus tent.','SHOCKED1','HUH',3,0,0,'A handbag maker with a golden swan as its mark.',8,8),
  (9,1,2,'snaccory_q.png','snaccory_a.png','Snaccory','Snackery','','S_AC_OR_','http://snaccory.example/','','','',0,0,0,'Sells crunchy snacks in resealable paper pouches.',9,9),
  (10,1,4,'trevlin_motors_q.png','trevlin_motors_a.png','Trevlin Motors','Trevlin','','T_EV_IN M_TO_S','http://trevlin.example/','','','',0,0,0,'Builds compact city cars with round headlights.',10,10),
  (11,1,1,'glimmbo_q.png','glimmbo_a.png','Glimmbo','','','G_IM_BO','http://glimmbo.example/','','','',0,0,0,'Makes glowing desk lamps for late-night gamers.',11,11),
  (12,1,2,'orzella_pizza_q.png','orzella_pizza_a.png','Orzella Pizza','Orzella','','O_ZE_LA P_ZZ_','http://orzella.example/','','','',0,0,0,'A pizza chain that bakes every pie in a stone oven.',12,12),
  (13,1,3,'pindrella_q.png','pindrella_a.png','Pindrella','','','P_ND_EL_A','http://pindrella.example/','','','',0,0,0,'Sells sparkly shoes with a tiny pin on the heel.',13,13),
  (14,1,2,'crumbwick_bakery_q.png','crumbwick_bakery_a.png','Crumbwick Bakery','Crumbwick','','C_UM_WI_K B_KE_Y','http://crumbwick.example/','','','',0,0,0,'A bakery chain famous for its honey buns.',14,14),
  (15,1,1,'voltaruna_q.png','voltaruna_a.png','Voltaruna','','','V_LT_RU_A','http://voltaruna.example/','Its chargers were first tested by a very patient cat.','SPINNER1','WOW',2,0,0,'Makes batteries and chargers shaped like little moons.',15,15),
  (16,1,4,'nestiva_homes_q.png','nestiva_homes_a.png','Nestiva Homes','Nestiva','','N_ST_VA H_ME_','http://nestiva.example/','','','',0,0,0,'Builds tiny wooden houses that fit on one truck.',16,16),
  (17,1,2,'jubbleton_q.png','jubbleton_a.png','Jubbleton','','','J_BB_ET_N','http://jubbleton.example/','','','',0,0,0,'Makes chewy sweets in seven fruity flavours.',17,17),
  (18,1,3,'skarvo_q.png','skarvo_a.png','Skarvo','','','S_AR_O','http://skarvo.example/','','','',0,0,0,'Sportswear with a bold zigzag stripe.',18,18),
  (19,1,4,'wimbrel_tours_q.png','wimbrel_tours_a.png','Wimbrel Tours','Wimbrel','','W_MB_EL T_UR_','http://wimbrel.example/','','','',0,0,0,'Runs bird-watching trips along windy coastlines.',19,19),
  (20,1,1,'tundrix_q.png','tundrix_a.png','Tundrix','Tundrics','','T_ND_IX','http://tundrix.example/','','','',0,0,0,'Cooling fans and fridges with a snowflake mark.',20,20);

-- Level 2: Apprentice (6 logos)
INSERT INTO tLogos VALUES
  (21,2,2,'fennoway_tea_q.png','fennoway_tea_a.png','Fennoway Tea','Fennoway','','F_NN_WA_ T_A','http://fennoway.example/','Its tea leaves are still rolled by hand into tiny balls.','LEVITATE1','MEH',3,0,0,'Loose-leaf tea sold in tins with a fox on the lid.',1,1),
  (22,2,1,'corvanta_q.png','corvanta_a.png','Corvanta','','','C_RV_NT_','http://corvanta.example/','','','',0,0,0,'Cloud storage with a crow as its mascot.',2,2),
  (23,2,3,'brisklet_q.png','brisklet_a.png','Brisklet','','','B_IS_LE_','http://brisklet.example/','','','',0,0,0,'Running shoes with springy bubble soles.',3,3),
  (24,2,1,'lumaquin_q.png','lumaquin_a.png','Lumaquin','','','L_MA_UI_','http://lumaquin.example/','','','',0,0,0,'Light bulbs that change colour with the music.',4,4),
  (25,2,4,'ostrevo_rail_q.png','ostrevo_rail_a.png','Ostrevo Rail','Ostrevo','','O_TR_VO R_IL','http://ostrevo.example/','','','',0,0,0,'Night trains with bunk beds and reading lamps.',5,5),
  (26,2,2,'gribbleton_gum_q.png','gribbleton_gum_a.png','Gribbleton Gum','Gribbleton','','G_IB_LE_ON G_M','http://gribbleton.example/','','','',0,0,0,'Bubble gum that keeps its flavour for hours.',6,6);

-- Level 3: Student (6 logos)
INSERT INTO tLogos VALUES
  (27,3,4,'halvendor_q.png','halvendor_a.png','Halvendor','','','H_LV_ND_R','http://halvendor.example/','','','',0,0,0,'Rents camper vans painted in pastel colours.',1,1),
  (28,3,2,'pepperlux_q.png','pepperlux_a.png','Pepperlux','','','P_PP_RL_X','http://pepperlux.example/','','','',0,0,0,'Hot sauces ranked by the flames on the label.',2,2),
  (29,3,3,'sorvelle_q.png','sorvelle_a.png','Sorvelle','','','S_RV_LL_','http://sorvelle.example/','','','',0,0,0,'Perfumes sold in bottles shaped like seashells.',3,3),
  (30,3,1,'nimbrava_q.png','nimbrava_a.png','Nimbrava','','','N_MB_AV_','http://nimbrava.example/','Its first drone flew straight into the founder''s birthday cake.','TOESTAND1','LOL',2,0,0,'Camera drones small enough to fit in a pocket.',4,4),
  (31,3,2,'drumlet_q.png','drumlet_a.png','Drumlet','','','D_UM_ET','http://drumlet.example/','','','',0,0,0,'Iced coffee sold in cans with a drum on them.',5,5),
  (32,3,3,'kazzamor_q.png','kazzamor_a.png','Kazzamor','','','K_ZZ_MO_','http://kazzamor.example/','','','',0,0,0,'Leather jackets with a lightning bolt on the back.',6,6);

-- Level 4: Fighter (5 logos)
INSERT INTO tLogos VALUES
  (33,4,4,'yarrowind_q.png','yarrowind_a.png','Yarrowind','','','Y_RR_WI_D','http://yarrowind.example/','','','',0,0,0,'Sailing holidays on old wooden boats.',1,1),
  (34,4,1,'clovantis_q.png','clovantis_a.png','Clovantis','','','C_OV_NT_S','http://clovantis.example/','','','',0,0,0,'Laptops with a four-leaf clover on the lid.',2,2),
  (35,4,2,'muddlecup_coffee_q.png','muddlecup_coffee_a.png','Muddlecup Coffee','Muddlecup','','M_DD_EC_P C_FF_E','http://muddlecup.example/','','','',0,0,0,'Coffee bars where every cup gets a doodle.',3,3),
  (36,4,3,'frostelle_q.png','frostelle_a.png','Frostelle','','','F_OS_EL_E','http://frostelle.example/','','','',0,0,0,'Winter coats lined with recycled wool.',4,4),
  (37,4,1,'pixoria_q.png','pixoria_a.png','Pixoria','','','P_XO_IA','http://pixoria.example/','','','',0,0,0,'A game studio whose heroes are all made of pixels.',5,5);

-- Level 5: Warrior (5 logos)
INSERT INTO tLogos VALUES
  (38,5,3,'tramboline_q.png','tramboline_a.png','Tramboline','','','T_AM_OL_NE','http://tramboline.example/','Its champion jumper once bounced clean over a parked bus.','SUPERSHOCKED3','HUH',3,0,0,'Garden trampolines with bright orange springs.',1,1),
  (39,5,4,'vexmoor_q.png','vexmoor_a.png','Vexmoor','','','V_XM_OR','http://vexmoor.example/','','','',0,0,0,'Boots and tents for stormy moorland walks.',2,2),
  (40,5,4,'sprocketta_q.png','sprocketta_a.png','Sprocketta','','','S_RO_KE_TA','http://sprocketta.example/','','','',0,0,0,'Electric bikes with wooden frames.',3,3),
  (41,5,2,'honeywist_q.png','honeywist_a.png','Honeywist','','','H_NE_WI_T','http://honeywist.example/','','','',0,0,0,'Honey sold in jars shaped like beehives.',4,4),
  (42,5,3,'zephyrune_q.png','zephyrune_a.png','Zephyrune','','','Z_PH_RU_E','http://zephyrune.example/','','','',0,0,0,'Running jackets that pack into their own pocket.',5,5);

-- Level 6: Samurai (5 logos)
INSERT INTO tLogos VALUES
  (43,6,1,'quorvane_q.png','quorvane_a.png','Quorvane','','','Q_OR_AN_','http://quorvane.example/','','','',0,0,0,'Smart watches with a weather vane on the dial.',1,1),
  (44,6,2,'bramblefizz_q.png','bramblefizz_a.png','Bramblefizz','Brambelfizz','','B_AM_LE_IZ_','http://bramblefizz.example/','','','',0,0,0,'Blackberry soda brewed in small batches.',2,2),
  (45,6,4,'tellwyn_airways_q.png','tellwyn_airways_a.png','Tellwyn Airways','Tellwyn','','T_LL_YN A_RW_YS','http://tellwyn.example/','','','',0,0,0,'An airline whose planes have a painted dragon tail.',3,3),
  (46,6,3,'mirravel_q.png','mirravel_a.png','Mirravel','','','M_RR_VE_','http://mirravel.example/','','','',0,0,0,'Sunglasses with mirrored lenses in every colour.',4,4),
  (47,6,2,'glubbins_q.png','glubbins_a.png','Glubbins','','','G_UB_IN_','http://glubbins.example/','','','',0,0,0,'Jelly sweets shaped like little fish.',5,5);

-- Level 7: Master (4 logos)
INSERT INTO tLogos VALUES
  (48,7,1,'scrivano_q.png','scrivano_a.png','Scrivano','','','S_RI_AN_','http://scrivano.example/','Every keyboard is tested by pressing each key a million times.','VADER1','WOW',3,0,0,'Makes loud, clicky keyboards for writers.',1,1),
  (49,7,3,'peltrocks_q.png','peltrocks_a.png','Peltrocks','','','P_LT_OC_S','http://peltrocks.example/','','','',0,0,0,'Climbing gear with a mountain goat as its mark.',2,2),
  (50,7,4,'harbrolle_cruises_q.png','harbrolle_cruises_a.png','Harbrolle Cruises','Harbrolle','','H_RB_OL_E C_UI_ES','http://harbrolle.example/','','','',0,0,0,'River cruises with a floating library on board.',3,3),
  (51,7,2,'nougara_q.png','nougara_a.png','Nougara','','','N_UG_RA','http://nougara.example/','','','',0,0,0,'Nougat bars wrapped in gold foil.',4,4);

-- Level 8: Grandmaster (4 logos)
INSERT INTO tLogos VALUES
  (52,8,1,'vindralux_q.png','vindralux_a.png','Vindralux','','','V_ND_AL_X','http://vindralux.example/','','','',0,0,0,'Projectors that turn any wall into a cinema.',1,1),
  (53,8,2,'caskwyn_q.png','caskwyn_a.png','Caskwyn','','','C_SK_YN','http://caskwyn.example/','','','',0,0,0,'Apple cider aged in old oak barrels.',2,2),
  (54,8,4,'fjellmora_q.png','fjellmora_a.png','Fjellmora','','','F_EL_MO_A','http://fjellmora.example/','','','',0,0,0,'Mountain cabins with grass roofs for rent.',3,3),
  (55,8,3,'trinkabel_q.png','trinkabel_a.png','Trinkabel','','','T_IN_AB_L','http://trinkabel.example/','','','',0,0,0,'Charm bracelets that jingle like tiny bells.',4,4);

-- Level 9: Sensei (4 logos)
INSERT INTO tLogos VALUES
  (56,9,3,'ombrisco_q.png','ombrisco_a.png','Ombrisco','','','O_BR_SC_','http://ombrisco.example/','Its umbrellas are tested in a wind tunnel at storm strength.','SUPERSHOCKED2','HUH',2,0,0,'Umbrellas that flip back into shape in strong wind.',1,1),
  (57,9,1,'krundlefax_q.png','krundlefax_a.png','Krundlefax','','','K_UN_LE_AX','http://krundlefax.example/','','','',0,0,0,'Fax machines that still print on curly paper.',2,2),
  (58,9,2,'sippamoor_juice_q.png','sippamoor_juice_a.png','Sippamoor Juice','Sippamoor','','S_PP_MO_R J_IC_','http://sippamoor.example/','','','',0,0,0,'Cold-pressed juices sold in glass bottles.',3,3),
  (59,9,4,'wanderquill_q.png','wanderquill_a.png','Wanderquill','','','W_ND_RQ_IL_','http://wanderquill.example/','','','',0,0,0,'Travel journals with maps printed inside.',4,4);

-- Level 10: Legend (4 logos)
INSERT INTO tLogos VALUES
  (60,10,1,'xylombra_q.png','xylombra_a.png','Xylombra','','','X_LO_BR_','http://xylombra.example/','','','',0,0,0,'Speakers carved from single blocks of wood.',1,1),
  (61,10,2,'quibbleroot_q.png','quibbleroot_a.png','Quibbleroot','','','Q_IB_LE_OO_','http://quibbleroot.example/','','','',0,0,0,'Root beer brewed with ginger and vanilla.',2,2),
  (62,10,4,'gravolith_rail_q.png','gravolith_rail_a.png','Gravolith Rail','Gravolith','','G_AV_LI_H R_IL','http://gravolith.example/','','','',0,0,0,'Freight trains that carry stone from mountain quarries.',3,3),
  (63,10,3,'velvorin_q.png','velvorin_a.png','Velvorin','','','V_LV_RI_','http://velvorin.example/','','','',0,0,0,'Velvet slippers made for very cold floors.',4,4);

-- Trivia scene: the ninja asks (random iReqId 1..17, so exactly 17 rows), the sensei tells the
-- logo's sTrivia, then the ninja and sensei answer with the logo's sTriviaResponseCode row.
-- Every emotion code here is a key of avatarMap in TriviaConversationActivity.
CREATE TABLE tTriviaRequest (
  iReqId       INTEGER PRIMARY KEY,
  sRequest     TEXT NOT NULL,
  sEmotionCode TEXT NOT NULL
);
INSERT INTO tTriviaRequest VALUES
  (1, 'Sensei, what is the story behind this one?', 'CHATTER1'),
  (2, 'Master, share your wisdom about this logo!', 'BOW1'),
  (3, 'Tell me a secret about this brand, Sensei!', 'HAPPYCHATTER1'),
  (4, 'Solved it! Now tell me something I do not know.', 'SOMERSAULT1'),
  (5, 'Sensei, is there more to this logo?', 'CHATTER1'),
  (6, 'Another one down! What is its tale?', 'SPINNER1'),
  (7, 'Teach me, Master. What hides behind this name?', 'BOW2'),
  (8, 'I am ready for a lesson, Sensei.', 'TOESTAND1'),
  (9, 'Sensei! Sensei! Tell me about this one!', 'SUPERSHOCKED2'),
  (10, 'That was easy. Surprise me, Master.', 'SMIRK1'),
  (11, 'What wisdom does this logo carry?', 'LEVITATE1'),
  (12, 'Quick, Sensei, a fact before the next logo!', 'SPINNER1'),
  (13, 'My mind is open, Master. Speak.', 'LEVITATE1'),
  (14, 'Is there a legend behind this brand?', 'SHOCKED1'),
  (15, 'I bow to you, Sensei. Share your knowledge.', 'BOW1'),
  (16, 'Ha! Got it! Now, what is the trivia?', 'LAUGH1'),
  (17, 'Curiosity burns in me, Master. Tell me!', 'VADER1');

CREATE TABLE tTriviaResponse (
  sResponseCode      TEXT PRIMARY KEY,
  sNinjaSpeech       TEXT NOT NULL,
  sNinjaEmotionCode  TEXT NOT NULL,
  sSenseiSpeech      TEXT NOT NULL,
  sSenseiEmotionCode TEXT NOT NULL
);
INSERT INTO tTriviaResponse VALUES
  ('WOW', 'Whoa! I did not see that coming.', 'HAPPYCHATTER1', 'Knowledge is the sharpest blade.', 'BOW1'),
  ('LOL', 'Ha! That is hilarious, Sensei!', 'LAUGH1', 'Laugh now, train later.', 'SMIRK1'),
  ('HUH', 'Wait... is that really true?', 'SUPERSHOCKED1', 'A ninja never doubts his sensei.', 'PISSEDOFF1'),
  ('MEH', 'I knew that already, Sensei.', 'TOESTAND1', 'Then go and answer more logos!', 'VADER1');

-- Wrong-answer lines; the code only maps FACEPISSED1.
CREATE TABLE tInsult (
  iInsultId    INTEGER PRIMARY KEY,
  sInsult      TEXT NOT NULL,
  sEmotionCode TEXT NOT NULL
);
INSERT INTO tInsult VALUES
  (1, 'Wrong! Even my goldfish knows this one.', 'FACEPISSED1'),
  (2, 'Is that your answer? Try opening your eyes.', 'FACEPISSED1'),
  (3, 'A true ninja would be ashamed of that guess.', 'FACEPISSED1'),
  (4, 'No! Focus, young one.', 'FACEPISSED1'),
  (5, 'That guess is as lost as a star in the sea.', 'FACEPISSED1'),
  (6, 'Wrong again. Shall I fetch you a blindfold?', 'FACEPISSED1'),
  (7, 'That answer brings shame to the dojo.', 'FACEPISSED1'),
  (8, 'Nope. Think harder, little one.', 'FACEPISSED1');

-- Taunts while the player hesitates; codes limited to FACEHAPPY1, FACENORMAL1, FACEPISSED1, FACESAD1.
CREATE TABLE tHelpTaunts (
  iTauntId     INTEGER PRIMARY KEY,
  sTaunt       TEXT NOT NULL,
  sEmotionCode TEXT NOT NULL
);
INSERT INTO tHelpTaunts VALUES
  (1, 'Stuck? Tap me for a hint.', 'FACEHAPPY1'),
  (2, 'Take your time... but not all day.', 'FACENORMAL1'),
  (3, 'Hurry up! I am getting old here.', 'FACEPISSED1'),
  (4, 'So slow... it makes me sad.', 'FACESAD1'),
  (5, 'A hint costs little. Pride costs more.', 'FACENORMAL1'),
  (6, 'Look closely at the colour and the shape.', 'FACEHAPPY1'),
  (7, 'Even the moon moves faster than you.', 'FACEPISSED1'),
  (8, 'Do not give up, young ninja.', 'FACESAD1');

-- Classic four-option questions (read by position in cursorToQuestion). nSeriesN is this
-- question's number in series N (1..6 in each column); nAns is the correct option (1..4).
-- The images are the logo placeholders in assets/logos/.
CREATE TABLE tQuestions (
  _id        INTEGER PRIMARY KEY,
  nSeries1   INTEGER NOT NULL,
  nSeries2   INTEGER NOT NULL,
  nSeries3   INTEGER NOT NULL,
  nSeries4   INTEGER NOT NULL,
  nSeries5   INTEGER NOT NULL,
  sQuestion  TEXT NOT NULL,
  sOpt1      TEXT NOT NULL,
  sOpt2      TEXT NOT NULL,
  sOpt3      TEXT NOT NULL,
  sOpt4      TEXT NOT NULL,
  nAns       INTEGER NOT NULL CHECK (nAns BETWEEN 1 AND 4),
  sAnsImgage TEXT NOT NULL,
  nQsType    INTEGER NOT NULL DEFAULT 1
);
INSERT INTO tQuestions VALUES
  (1, 1, 6, 3, 4, 5, 'fizzlo_cola_q.png', 'Fizzlo Cola', 'Bluvex', 'Drumlet', 'Caskwyn', 1, 'fizzlo_cola_a.png', 1),
  (2, 2, 5, 1, 6, 3, 'marnovi_q.png', 'Duvessa', 'Marnovi', 'Sorvelle', 'Mirravel', 2, 'marnovi_a.png', 1),
  (3, 3, 4, 5, 2, 1, 'glimmbo_q.png', 'Lumaquin', 'Voltaruna', 'Glimmbo', 'Tundrix', 3, 'glimmbo_a.png', 1),
  (4, 4, 3, 2, 5, 6, 'skarvo_q.png', 'Brisklet', 'Kazzamor', 'Zephyrune', 'Skarvo', 4, 'skarvo_a.png', 1),
  (5, 5, 2, 6, 1, 4, 'corvanta_q.png', 'Corvanta', 'Clovantis', 'Quorvane', 'Pixoria', 1, 'corvanta_a.png', 1),
  (6, 6, 1, 4, 3, 2, 'yarrowind_q.png', 'Halvendor', 'Yarrowind', 'Fjellmora', 'Vexmoor', 2, 'yarrowind_a.png', 1);

COMMIT;
