-- Source of src/main/assets/NorraniaVerkeer.db (see README). AppVersionType: 1 = lite and full, 2 = full only.
CREATE TABLE Category (_id INTEGER PRIMARY KEY, Name TEXT, SortOrder TEXT, AppVersionType INTEGER);
CREATE TABLE Map (_id INTEGER PRIMARY KEY, CategoryId INTEGER, Name TEXT, ImageFileName TEXT, ThumbImageFileName TEXT, SortOrder TEXT, AppVersionType INTEGER);
CREATE TABLE GraphCategory (_id INTEGER PRIMARY KEY, Name TEXT, SortOrder TEXT, IsVisible INTEGER, AppVersionType INTEGER);
CREATE TABLE Graph (_id INTEGER PRIMARY KEY, CategoryId INTEGER, Name TEXT, ImageFileName TEXT, ThumbImageFileName TEXT, SortOrder TEXT, AppVersionType INTEGER);
CREATE TABLE MapGraph (_id INTEGER PRIMARY KEY, MapId INTEGER, GraphId INTEGER, Xcoordinate REAL, Ycoordinate REAL, Rotation REAL);
CREATE TABLE Chapter (_id INTEGER PRIMARY KEY, Name TEXT);

INSERT INTO Category VALUES (1, 'Rotondes', '02', 1), (2, 'Kruispunten', '01', 1), (3, 'Kaart', '03', 1), (4, 'Autosnelwegen', '04', 2);

INSERT INTO Map VALUES
 (1, 2, 'Kruispunt 1', 'Map_1.png', 'Map_1_thumb.png', '01', 1),
 (2, 2, 'Kruispunt 2', 'Map_2.png', 'Map_2_thumb.png', '02', 1),
 (3, 2, 'Kruispunt 3', 'Map_3.png', 'Map_3_thumb.png', '03', 1),
 (4, 2, 'Kruispunt 4', 'Map_4.png', 'Map_4_thumb.png', '04', 1),
 (5, 2, 'Kruispunt 5', 'Map_5.png', 'Map_5_thumb.png', '05', 1),
 (6, 2, 'Kruispunt 6', 'Map_6.png', 'Map_6_thumb.png', '06', 1),
 (7, 2, 'Kruispunt 7', 'Map_7.png', 'Map_7_thumb.png', '07', 1),
 (8, 2, 'Kruispunt 8', 'Map_8.png', 'Map_8_thumb.png', '08', 1),
 (9, 2, 'Kruispunt 9', 'Map_9.png', 'Map_9_thumb.png', '09', 1),
 (10, 2, 'Kruispunt 10', 'Map_10.png', 'Map_10_thumb.png', '10', 2),
 (11, 1, 'Rotonde 2', 'Map_11.png', 'Map_11_thumb.png', '02', 1),
 (12, 1, 'Rotonde 1', 'Map_12.png', 'Map_12_thumb.png', '01', 1),
 (13, 3, 'Eigen kaart', 'Map_13.png', 'Map_13_thumb.png', 'maps01', 1),
 (14, 4, 'Oprit', 'Map_14.png', 'Map_14_thumb.png', '01', 2);

INSERT INTO GraphCategory VALUES (1, 'Voertuigen', '01', 1, 1), (2, 'Borden', '02', 1, 1), (3, 'Reserve', '03', 0, 1), (4, 'Trams', '04', 1, 2);

INSERT INTO Graph VALUES
 (1, 1, 'Auto', 'Graph_1.png', 'Graph_1_thumb.png', '01', 1),
 (2, 1, 'Vrachtwagen', 'Graph_2.png', 'Graph_2_thumb.png', '02', 1),
 (3, 1, 'Fiets', 'Graph_3.png', 'Graph_3_thumb.png', '03', 1),
 (4, 2, 'Stopbord', 'Graph_4.png', 'Graph_4_thumb.png', '01', 1),
 (5, 3, 'Kegel', 'Graph_5.png', 'Graph_5_thumb.png', '01', 1),
 (6, 4, 'Tram', 'Graph_6.png', 'Graph_6_thumb.png', '01', 2);

INSERT INTO MapGraph VALUES (1, 1, 1, 20, 30, 90), (2, 1, 4, 60, 50, 0), (3, 1, 6, 40, 40, 0), (4, 13, 2, 50, 50, 45);

INSERT INTO Chapter VALUES (1, 'Verkeersregels');
